/*
 * Builds a Swing form that shows and edits the output settings kept on the shared static
 * Bitblt.dot object. Those settings are the placement window (offset and size), colour, overlay
 * number, image format and flavour, and the X/Y resolutions. Lengths are held in dot in
 * millimetres and shown in bit.bitdef.unit, going through Converter.mmToUnit on display and
 * Converter.UnitTomm on input. Text fields commit on Enter or on focus loss through checkEvent,
 * and combo boxes write straight into dot in actionPerformed; each accepted change sets bit.edit.
 * setValues, setOutWindow, setStrings and setUnitLabel push model or language or unit changes back
 * into the widgets, with isChanging silencing the action events this causes.
 */
package com.dorviza.dfs.grapholas.Bit;

import static com.dorviza.dfs.grapholas.Bit.Bitblt.dot;
import static com.dorviza.dfs.grapholas.Bit.Bitblt.fna;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class OutputPanel extends JBorderPanel implements FocusListener, ActionListener, ItemListener {

	private static final long serialVersionUID = -7225692937392002008L;

	/**
	 * Owning Bitblt instance, which supplies the language texts (blang), colours (glf), the
	 * display unit (bitdef.unit), the user for path display, and the edit and isChanging flags
	 * this panel reads and sets.
	 */
	private Bitblt bit;

	private JLabel la1, la2, la3, la4, la5, la6, la7, la8, la9, la10, la11, lau1, lau2, lau3, lau4;
	private JTextField tf1, tf2, tf3, tf5, tf4, tf6, tf8, tf9;
	private JComboBox<String> ch, ch1, ch2, ch3;

	/**
	 * True only while setValues is writing into the widgets, so combo action events fired by its
	 * setSelectedIndex/setSelectedItem calls are not taken as user edits.
	 */
	private boolean isChanging;

	/**
	 * Lays out three sub-panels in one grid: dimensions (os) at cell 0,0, output
	 * colour/overlay/format (ot) at 1,0, and path plus resolution (onr) at 0,1. One GridBagLayout
	 * and one GridBagConstraints object are shared by all containers; setConstraints stores a copy
	 * per component, so changing c afterwards does not move components already placed.
	 */
	public OutputPanel(Bitblt bit) {
		this.bit = bit;
		JBorderPanel pane = this;

		int row;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		int xgap = 5;
		int min = 2;

		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;

		// Bottom gap of min and right gap of xgap, used for every cell because c.insets is never
		// reassigned.
		Insets lab = new Insets(0, 0, min, xgap); // right for labels

		// ***Abmessungen ***
		JBorderPanel os = new JBorderPanel();
		os.setBackground(bit.glf.bg);
		os.setLayout(gridbag);

		// x
		row = 0;
		c.gridx = 0;
		c.gridy = row;
		c.insets = lab;
		la1 = new JLabel(bit.blang.getText(61) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la1, c);
		os.add(la1);
		c.gridx = 1;
		c.gridy = row;
		// Field starts with the stored millimetre offset converted to the display unit; the same
		// pattern is used for the other three dimension fields.
		tf1 = new JTextField(Double.toString(Converter.mmToUnit(Bitblt.dot.offsetX, bit.bitdef.unit)),
				Properties.Displaydigits);
		gridbag.setConstraints(tf1, c);
		tf1.setBackground(bit.glf.tbg);
		os.add(tf1);
		tf1.addActionListener(this);
		tf1.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		lau1 = new JLabel(bit.bitdef.unit, SwingConstants.LEFT);
		gridbag.setConstraints(lau1, c);
		os.add(lau1);

		// y pos
		row++;
		c.gridx = 0;
		c.gridy = row;
		la2 = new JLabel(bit.blang.getText(62) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la2, c);
		os.add(la2);
		c.gridx = 1;
		c.gridy = row;
		tf2 = new JTextField(Double.toString(Converter.mmToUnit(dot.offsetY, bit.bitdef.unit)), Properties.Displaydigits);
		gridbag.setConstraints(tf2, c);
		tf2.setBackground(bit.glf.tbg);
		os.add(tf2);
		tf2.addActionListener(this);
		tf2.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		lau2 = new JLabel(bit.bitdef.unit, SwingConstants.LEFT);
		gridbag.setConstraints(lau2, c);
		os.add(lau2);

		// x size
		row++;
		c.gridx = 0;
		c.gridy = row;
		la3 = new JLabel(bit.blang.getText(63) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la3, c);
		os.add(la3);
		c.gridx = 1;
		c.gridy = row;
		tf3 = new JTextField(Double.toString(Converter.mmToUnit(dot.sizeX, bit.bitdef.unit)), Properties.Displaydigits);
		gridbag.setConstraints(tf3, c);
		tf3.setBackground(bit.glf.tbg);
		os.add(tf3);
		tf3.addActionListener(this);
		tf3.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		lau3 = new JLabel(bit.bitdef.unit, SwingConstants.LEFT);
		gridbag.setConstraints(lau3, c);
		os.add(lau3);

		// y size
		row++;
		c.gridx = 0;
		c.gridy = row;
		la4 = new JLabel(bit.blang.getText(64) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la4, c);
		os.add(la4);
		c.gridx = 1;
		c.gridy = row;
		tf4 = new JTextField(Double.toString(Converter.mmToUnit(dot.sizeY, bit.bitdef.unit)), Properties.Displaydigits);
		gridbag.setConstraints(tf4, c);
		tf4.setBackground(bit.glf.tbg);
		os.add(tf4);
		tf4.addActionListener(this);
		tf4.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		lau4 = new JLabel(bit.bitdef.unit, SwingConstants.LEFT);
		gridbag.setConstraints(lau4, c);
		os.add(lau4);

		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(os, c);
		pane.add(os);

		// *****************
		// Out input
		// ****************
		JBorderPanel ot = new JBorderPanel();
		ot.setBackground(bit.glf.bg);
		ot.setLayout(gridbag);

		row = 0;
		c.gridx = 0;
		c.gridy = row;
		la5 = new JLabel(bit.blang.getText(65) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la5, c);
		ot.add(la5);

		c.gridx = 1;
		c.gridy = row;
		tf5 = new JTextField(dot.oColor, Properties.Displaydigits);
		tf5.addActionListener(this);
		tf5.setBackground(bit.glf.tbg);
		tf5.addFocusListener(this);
		gridbag.setConstraints(tf5, c);
		ot.add(tf5);

		// overlay
		row++;
		// The EAST anchor persists in the shared constraints for the overlay row and is reset to
		// WEST right after it.
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = row;
		la6 = new JLabel(bit.blang.getText(66) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la6, c);
		ot.add(la6);
		c.gridx = 1;
		c.gridy = row;
		tf6 = new JTextField(Integer.toString(dot.obg), 3);
		tf6.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf6, c);
		ot.add(tf6);
		tf6.addActionListener(this);
		tf6.addFocusListener(this);

		c.anchor = GridBagConstraints.WEST;
		// Image format
		row++;
		c.gridx = 0;
		c.gridy = row;
		la7 = new JLabel(bit.blang.getText(67) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la7, c);
		ot.add(la7);

		c.gridx = 1;
		c.gridy = row;
		ch = new JComboBox<String>();
		ch.setBackground(bit.glf.cbg);
		ch.addItem(bit.blang.getText(72));
		ch.addItem(bit.blang.getText(73));
		ch.addItem(bit.blang.getText(74));
		// ftype is stored 1-based while the combo index is 0-based, e.g. ftype 2 selects the
		// second entry; selecting before addActionListener means this initial choice is not
		// handled as an edit.
		ch.setSelectedIndex(dot.ftype - 1);
		gridbag.setConstraints(ch, c);
		ot.add(ch);
		ch.addActionListener(this);

		// Image format
		row++;
		c.gridx = 1;
		c.gridy = row;
		ch3 = new JComboBox<String>();
		ch3.setBackground(bit.glf.cbg);
		ch3.addItem("len");
		ch3.addItem("tif");
		// Flavour is matched by the exact string "len" or "tif"; the listener is attached only
		// afterwards, so the initial selection is not reported.
		ch3.setSelectedItem(dot.fFlavor);
		ch3.addActionListener(this);
		gridbag.setConstraints(ch3, c);
		ot.add(ch3);

		c.gridx = 1;
		c.gridy = 0;
		gridbag.setConstraints(ot, c);
		pane.add(ot);

		// *********************
		// Out specification
		// *********************

		JBorderPanel onr = new JBorderPanel();
		onr.setBackground(bit.glf.bg);
		onr.setLayout(gridbag);

		row = 0;
		c.gridx = 0;
		c.gridy = row;
		// Shows the output directory as formatted by fna.displayPath for the current user, with
		// the file name in the next column.
		la10 = new JLabel(fna.displayPath(dot.oPath, bit.User), SwingConstants.RIGHT);
		gridbag.setConstraints(la10, c);
		onr.add(la10);

		c.gridx = 1;
		c.gridy = row;
		la11 = new JLabel(dot.oFile, SwingConstants.LEFT);
		gridbag.setConstraints(la11, c);
		onr.add(la11);

		// resolution
		row++;
		c.gridx = 0;
		c.gridy = row;
		la8 = new JLabel(bit.blang.getText(68) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la8, c);
		onr.add(la8);
		c.gridx = 1;
		c.gridy = row;
		// Resolution display depends on both the unit and the chosen resolution type
		// (dot.resXtype), so the text changes when either changes.
		tf8 = new JTextField(Double.toString(Converter.mmToUnitCon(dot.resX, bit.bitdef.unit, dot.resXtype)),
				Properties.Displaydigits);
		tf8.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf8, c);
		onr.add(tf8);
		tf8.addActionListener(this);
		tf8.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		ch1 = new JComboBox<String>();
		ch1.setBackground(bit.glf.cbg);
		// The two resolution-type entries come from texts 70/71 when the unit starts with "mm" and
		// from 75/76 otherwise; the index stored in resXtype/resYtype stays 0 or 1 either way.
		if (bit.bitdef.unit.startsWith("mm")) {
			ch1.addItem(bit.blang.getText(70));
			ch1.addItem(bit.blang.getText(71));
		} else {
			ch1.addItem(bit.blang.getText(75));
			ch1.addItem(bit.blang.getText(76));
		}
		ch1.setSelectedIndex(dot.resXtype);
		gridbag.setConstraints(ch1, c);
		onr.add(ch1);
		ch1.addActionListener(this);

		// y res
		row++;
		c.gridx = 0;
		c.gridy = row;
		la9 = new JLabel(bit.blang.getText(69) + " ", SwingConstants.RIGHT);
		gridbag.setConstraints(la9, c);
		onr.add(la9);
		c.gridx = 1;
		c.gridy = row;
		tf9 = new JTextField(Double.toString(Converter.mmToUnitCon(dot.resY, bit.bitdef.unit, dot.resYtype)),
				Properties.Displaydigits);
		tf9.setBackground(bit.glf.tbg);
		gridbag.setConstraints(tf9, c);
		onr.add(tf9);
		tf9.addActionListener(this);
		tf9.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		ch2 = new JComboBox<String>();
		ch2.setBackground(bit.glf.cbg);
		if (bit.bitdef.unit.startsWith("mm")) {
			ch2.addItem(bit.blang.getText(70));
			ch2.addItem(bit.blang.getText(71));
		} else {
			ch2.addItem(bit.blang.getText(75));
			ch2.addItem(bit.blang.getText(76));
		}
		ch2.setSelectedIndex(dot.resYtype);
		gridbag.setConstraints(ch2, c);
		onr.add(ch2);
		ch2.addActionListener(this);

		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(onr, c);
		pane.add(onr);

	}

	/**
	 * Selects the whole text so typing replaces it; the cast holds because this listener is only
	 * added to text fields.
	 */
	public void focusGained(FocusEvent e) {
		((JTextField) e.getSource()).selectAll();
	}

	/**
	 * Leaving a field commits it the same way as pressing Enter.
	 */
	public void focusLost(FocusEvent e) {
		checkEvent(e.getSource());
	}

	/**
	 * Ignores events while this panel or the owning Bitblt is updating widgets. Combo sources are
	 * handled here; any other source is one of the text fields and goes to checkEvent.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (isChanging) return;
		if (bit.isChanging) return;
		Object o = ev.getSource();

		if (o == ch) {
			// Converts the 0-based index back to the 1-based ftype; typeflag records that the user
			// picked a format, which stops setOutWindow from overwriting it.
			dot.ftype = 1 + ch.getSelectedIndex();
			dot.typeflag = true;
			bit.edit = true;
		} else if (o == ch1) {
			dot.resXtype = ch1.getSelectedIndex();
			bit.edit = true;
			// The resolution type changes how resX is converted for display, so all fields are
			// rewritten to show the stored value under the new type.
			setValues();
		} else if (o == ch2) {
			dot.resYtype = ch2.getSelectedIndex();
			bit.edit = true;
			setValues();
		} else if (o == ch3) {
			ch3.getSelectedIndex();
			dot.fFlavor = (String) ch3.getSelectedItem();
			System.out.println("OutputPanel() bit.dot.fFlavor=" + dot.fFlavor);
			dot.typeflag = true;
			bit.edit = true;
		} else {
			checkEvent(ev.getSource());
		}

	}

	/**
	 * Parses the field's text through Converter.getText and stores it in dot in millimetres, or
	 * via UnitTommCon for resolutions. When parsing fails, the old stored value is kept and the
	 * field is rewritten with it, so the field never keeps text that dot does not hold.
	 * tf.select(0, 0) clears the select-all done in focusGained.
	 */
	public void checkEvent(Object o) {
		double tmp, wres;
		String wert, unit;
		int digits = Properties.Displaydigits;
		int post = Properties.Post;
		unit = bit.bitdef.unit;
		JTextField tf = (JTextField) o;
		tf.select(0, 0);
		if (tf == tf1) {
			tmp = dot.offsetX;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				dot.offsetX = Converter.UnitTomm(wres, unit);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.offsetX = tmp;
				wert = Converter.formatDouble(Converter.mmToUnit(dot.offsetX, unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf2) {
			tmp = dot.offsetY;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				dot.offsetY = Converter.UnitTomm(wres, unit);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.offsetY = tmp;
				wert = Converter.formatDouble(Converter.mmToUnit(dot.offsetY, unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf3) {
			tmp = dot.sizeX;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				dot.sizeX = Converter.UnitTomm(wres, unit);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.sizeX = tmp;
				wert = Converter.formatDouble(Converter.mmToUnit(dot.sizeX, unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf4) {
			tmp = dot.sizeY;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				dot.sizeY = Converter.UnitTomm(wres, unit);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.sizeY = tmp;
				wert = Converter.formatDouble(Converter.mmToUnit(dot.sizeY, unit), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf8) {
			tmp = dot.resX;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				// Uses the current resXtype, so the same typed number is stored differently
				// depending on the resolution-type combo.
				dot.resX = Converter.UnitTommCon(wres, unit, dot.resXtype);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.resX = tmp;
				wert = Converter.formatDouble(Converter.mmToUnitCon(dot.resX, unit, dot.resXtype), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf9) {
			tmp = dot.resY;
			try {
				wres = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				dot.resY = Converter.UnitTommCon(wres, unit, dot.resYtype);
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.resY = tmp;
				wert = Converter.formatDouble(Converter.mmToUnitCon(dot.resY, unit, dot.resYtype), digits, post);
				tf.setText(wert);
			}
		} else if (tf == tf6) {
			tmp = dot.obg;
			try {
				int t;
				// Overlay value must be a plain integer; no unit conversion is applied.
				t = Integer.parseInt(tf.getText());
				dot.obg = t;
				bit.edit = true;
			} catch (NumberFormatException e) {
				dot.obg = (int) tmp;
				new Converter();
				wert = Converter.formatInt(dot.obg, Properties.Displaydigits);
				tf.setText(wert);
			}
		} else if (tf == tf5) {
			// The colour text is stored as typed, without parsing, and always marks the document
			// edited.
			dot.oColor = tf.getText();
			bit.edit = true;
		}
	}

	/**
	 * Reloads the label texts and the format combo after a language change, then restores the
	 * format selection from dot.ftype.
	 */
	public void setStrings() {

		la1.setText(bit.blang.getText(61));
		la2.setText(bit.blang.getText(62));
		la3.setText(bit.blang.getText(63));
		la4.setText(bit.blang.getText(64));

		la5.setText(bit.blang.getText(65));
		la6.setText(bit.blang.getText(66));
		la7.setText(bit.blang.getText(67));
		la8.setText(bit.blang.getText(68));
		la9.setText(bit.blang.getText(69));

		ch.removeAllItems();
		ch.addItem(bit.blang.getText(72));
		ch.addItem(bit.blang.getText(73));
		ch.addItem(bit.blang.getText(74));
		ch.setSelectedIndex(dot.ftype - 1);

	}

	/**
	 * Refreshes the unit labels and rebuilds both resolution-type lists for the current unit, then
	 * reselects the stored types so the indices survive the rebuild.
	 */
	public void setUnitLabel() {

		lau1.setText(bit.bitdef.unit);
		lau2.setText(bit.bitdef.unit);
		lau3.setText(bit.bitdef.unit);
		lau4.setText(bit.bitdef.unit);

		ch2.removeAllItems();
		if (bit.bitdef.unit.startsWith("mm")) {
			ch2.addItem(bit.blang.getText(70));
			ch2.addItem(bit.blang.getText(71));
		} else {
			ch2.addItem(bit.blang.getText(75));
			ch2.addItem(bit.blang.getText(76));
		}
		ch2.setSelectedIndex(dot.resYtype);

		ch1.removeAllItems();
		if (bit.bitdef.unit.startsWith("mm")) {
			ch1.addItem(bit.blang.getText(70));
			ch1.addItem(bit.blang.getText(71));
		} else {
			ch1.addItem(bit.blang.getText(75));
			ch1.addItem(bit.blang.getText(76));
		}
		ch1.setSelectedIndex(dot.resXtype);

	}

	/**
	 * Fits the output window to the union of all images. imagespace rows hold left, top, right and
	 * bottom: the minimum left/top becomes the offset and the maximum right/bottom minus the
	 * offset becomes the size. For example, x-ranges 0–10 and 5–20 give offsetX 0 and sizeX 20.
	 * With no images only the display is refreshed.
	 */
	public void setOutWindow() {
		double tmpx, tmpy, resx, resy;
		if (dot.NumberOfImages > 0) {
			// getImageArea is called for each index before its imagespace row is read.
			dot.getImageArea(0);

			dot.offsetX = dot.imagespace[0][0];
			dot.offsetY = dot.imagespace[0][1];
			dot.sizeX = dot.imagespace[0][2] - dot.imagespace[0][0];
			dot.sizeY = dot.imagespace[0][3] - dot.imagespace[0][1];

			// Running maximum of right and bottom edges; sizes computed from image 0 are replaced
			// after the loop.
			tmpx = dot.imagespace[0][2];
			tmpy = dot.imagespace[0][3];
			resx = dot.Imageres[0][0];
			dot.resX = resx;
			resy = dot.Imageres[0][1];
			dot.resY = resy;
			dot.restype = dot.Imagetype[0];
			for (int i = 1; i < dot.NumberOfImages; i++) {
				dot.getImageArea(i);

				if (dot.imagespace[i][0] < dot.offsetX) {
					dot.offsetX = dot.imagespace[i][0];
				}
				if (dot.imagespace[i][1] < dot.offsetY) {
					dot.offsetY = dot.imagespace[i][1];
				}
				if (tmpx < dot.imagespace[i][2]) {
					tmpx = dot.imagespace[i][2];
				}
				if (tmpy < dot.imagespace[i][3]) {
					tmpy = dot.imagespace[i][3];
				}

				// Output resolution is the largest resolution of any image on each axis.
				if (dot.Imageres[i][0] > dot.resX) {
					dot.resX = dot.Imageres[i][0];
				}
				if (dot.Imageres[i][1] > dot.resY) {
					dot.resY = dot.Imageres[i][1];
				}
				// Type 3 wins over 2 and 2 over 1, so restype keeps the highest of these seen;
				// other values leave it unchanged.
				if (dot.Imagetype[i] == 3) {
					dot.restype = 3;
				} else if (dot.Imagetype[i] == 2 && dot.restype != 3) {
					dot.restype = 2;
				} else if (dot.Imagetype[i] == 1 && dot.restype != 3 && dot.restype != 2) {
					dot.restype = 1;
				}
			}
			dot.sizeX = tmpx - dot.offsetX;
			dot.sizeY = tmpy - dot.offsetY;
			// The combined type becomes the format only while the user has not chosen one in the
			// format combo.
			if (!dot.typeflag) {
				dot.ftype = dot.restype;
			}

		}
		setValues();
	}

	/**
	 * Writes every dot value into its widget in display units; isChanging stays true throughout so
	 * the combo selections set here do not re-enter actionPerformed.
	 */
	public void setValues() {
		isChanging = true;
		String wert;
		int digits = Properties.Displaydigits;
		int post = Properties.Post;
		String unit = bit.bitdef.unit;
		wert = Converter.formatDouble(Converter.mmToUnit(dot.offsetX, unit), digits, post);
		tf1.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(dot.offsetY, unit), digits, post);
		tf2.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(dot.sizeX, unit), digits, post);
		tf3.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnit(dot.sizeY, unit), digits, post);
		tf4.setText(wert);

		wert = Converter.formatDouble(Converter.mmToUnitCon(dot.resX, unit, dot.resXtype), digits, post);
		tf8.setText(wert);
		wert = Converter.formatDouble(Converter.mmToUnitCon(dot.resY, unit, dot.resYtype), digits, post);
		tf9.setText(wert);
		wert = Converter.formatInt(dot.obg, digits);
		tf6.setText(wert);
		tf5.setText(dot.oColor);

		// Path and file labels are hidden when dot has no path or no file rather than showing a
		// placeholder.
		if (dot.oPath != null) {
			la10.setText(fna.displayPath(dot.oPath, bit.User));
			la10.setVisible(true);
		} else {
			la10.setVisible(false);
		}

		if (dot.oFile != null) {
			la11.setText(dot.oFile);
			la11.setVisible(true);
		} else {
			la11.setVisible(false);
		}

		ch.setSelectedIndex(dot.ftype - 1);
		ch1.setSelectedIndex(dot.resXtype);
		ch2.setSelectedIndex(dot.resYtype);
		ch3.setSelectedItem(dot.fFlavor);
		isChanging = false;
	}

	/**
	 * No item listener is registered in this panel; combo changes arrive through actionPerformed.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	/**
	 * Sets the panel's own enable state, then that of every input widget.
	 */
	public void setEnable(boolean st) {
		this.setEnableState(st);
		enableChildren(st);

	}

	public void enableChildren(boolean b) {
		boolean st = b;
		// Disabled fields take the panel background so they look inactive.
		Color tbg = st ? bit.glf.tbg : bit.glf.bg;
		tf1.setEnabled(st);
		tf1.setBackground(tbg);
		tf2.setEnabled(st);
		tf2.setBackground(tbg);
		tf3.setEnabled(st);
		tf3.setBackground(tbg);
		tf4.setEnabled(st);
		tf4.setBackground(tbg);
		// Colour and overlay fields are enabled only when Properties.FullVersion is also true.
		tf5.setEnabled(st & Properties.FullVersion);
		tf5.setBackground(tbg);
		tf6.setEnabled(st & Properties.FullVersion);
		tf6.setBackground(tbg);
		tf8.setEnabled(st);
		tf8.setBackground(tbg);
		tf9.setEnabled(st);
		tf9.setBackground(tbg);

		ch.setEnabled(st);
		ch1.setEnabled(st);
		ch2.setEnabled(st);
		ch3.setEnabled(st);

	}

}

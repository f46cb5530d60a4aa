/*
 * Builds a settings tab with an entry field and a column of check boxes whose visibility follows
 * the mode flag. Pressing Enter in the field runs actionPerformed, which sets mode from the typed
 * text and then calls setValues to show or hide the boxes. itemStateChanged copies a box's new
 * state into its cached field and sets the edit flags, but only while isChanging is false.
 * storeValues writes only raster to ep.evo.dProp.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * The Class PropsKeys.
 * @brief Control Panel Display Keys Functions
 * 
 */
public class PropsKeys extends JBorderPanel implements ItemListener, ActionListener {
	private JLabel pla;
	private JPasswordField ptf;
	private JCheckBox cb, cb1, cb2, cb3, cb4,cb6;
	private EditProps ep;
	public boolean State = false;
	public boolean edit = false;
	public int tabindex;
	// Values
	boolean autoPlace, sleeve, texport, timport, raster, platepatch,flexmerge;
	/**
	 * mode controls whether the check boxes are shown. It is false until actionPerformed accepts
	 * the typed text, so the boxes start hidden.
	 */
	boolean mode=false;
	/**
	 * While this is true, itemStateChanged returns at once and ignores every event; it starts
	 * true.
	 */
	boolean isChanging=true;

	/**
	 * Instantiates a new keys properties panel.
	 * 
	 * @param eps
	 *            the eps
	 * @param tbg
	 *            the tbg
	 */
	public PropsKeys(EditProps eps, Color tbg) {
		ep = eps;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JBorderPanel pane = this;
		pane.setBackground(ep.evo.glf.bg);
		pane.setLayout(gridbag);
		// One GridBagConstraints object is reused for every component. setConstraints stores a
		// copy of it, so gridx and gridy must be changed before each call.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 1;c.gridheight = 1;
		int row = 0;
		c.gridx = 0;
		c.gridy = row;
		pla = new JLabel(ep.text[26], JLabel.LEFT);
		gridbag.setConstraints(pla, c);
		pane.add(pla);
		c.gridx = 0;
		c.gridy = row + 1;
		// The field is ep.displayDigits columns wide and shows each typed character as '*'.
		ptf = new JPasswordField("", ep.displayDigits);
		ptf.setEchoChar('*');
		ptf.setBackground(tbg);
		gridbag.setConstraints(ptf, c);
		pane.add(ptf);
		ptf.addActionListener(this);
		ptf.addMouseListener(new OHMouse(ep.hp, ep.text[66]));
		pla.addMouseListener(new OHMouse(ep.hp, ep.text[66]));
		// Rows advance by two, so the components sit at rows 0, 1, 2, 4, 6, 8 and 10, and the rows
		// in between hold nothing.
		row = row + 2;
		c.gridx = 0;
		c.gridy = row;
		cb = new JCheckBox(ep.text[24]);
		cb.setBackground(eps.evo.glf.bg);
		gridbag.setConstraints(cb, c);
		cb.addItemListener(this);
		autoPlace = ep.evo.dProp.getAutoPlaceKey();
		cb.setSelected(autoPlace);
		cb.addMouseListener(new OHMouse(ep.hp, ep.text[64]));
		pane.add(cb);
		/*SLEEVE*/
		row = row + 2;
		c.gridx = 0;
		c.gridy = row;
		cb1 = new JCheckBox(ep.text[25]);
		cb1.setBackground(eps.evo.glf.bg);
		gridbag.setConstraints(cb1, c);
		cb1.addItemListener(this);
		sleeve = ep.evo.enableSleeve;
		cb1.setSelected(sleeve);
		cb1.addMouseListener(new OHMouse(ep.hp, ep.text[65]));
		pane.add(cb1);
		/*FLEXMERGE*/
		row = row + 2;
		c.gridx = 0;
		c.gridy = row;
		cb6 = new JCheckBox(ep.text[44]);
		cb6.setBackground(eps.evo.glf.bg);
		gridbag.setConstraints(cb6, c);
		cb6.addItemListener(this);
		// cb6 first shows sleeve, but the setValues call at the end of the constructor replaces
		// that with flexmerge.
		cb6.setSelected(sleeve);
		cb6.addMouseListener(new OHMouse(ep.hp, ep.text[84]));
		pane.add(cb6);
		row = row + 2;
		/* Texport */
		c.gridx = 0;
		c.gridy = row;
		cb2 = new JCheckBox(ep.text[27]);
		cb2.setBackground(eps.evo.glf.bg);
		gridbag.setConstraints(cb2, c);
		cb2.addItemListener(this);
		texport = ep.evo.dProp.getTExportKey();
		cb2.setSelected(texport);
		cb2.addMouseListener(new OHMouse(ep.hp, ep.text[67]));
		pane.add(cb2);
		row = row + 2;
		c.gridx = 0;
		c.gridy = row;
		cb4 = new JCheckBox(ep.text[29]);
		cb4.setBackground(eps.evo.glf.bg);
		gridbag.setConstraints(cb4, c);
		cb4.addItemListener(this);
		raster = ep.evo.dProp.getRasterKey();
		cb4.setSelected(raster);
		cb4.addMouseListener(new OHMouse(ep.hp, ep.text[69]));
		pane.add(cb4);
		// setValues runs while mode is still false, so every check box is hidden when the panel is
		// first built, and ep.pack() runs during construction.
		setValues();
	}

	/**
	 * Sets the enable.
	 * 
	 * @param st
	 *            the new enable
	 */
	public void setEnable(boolean st) {
		this.setEnableState(st);
	}

	/**
	 * Sets the unit label.
	 */
	public void setUnitLabel() {
	}

	/**
	 * Sets the strings.
	 */
	public void setStrings() {
		cb.setText(ep.text[24]);
		cb1.setText(ep.text[25]);
		cb2.setText(ep.text[27]);
		// cb3 is never created in this panel
		if (cb3 != null) {
			cb3.setText(ep.text[28]);
		}
	}

	/**
	 * Sets the values.
	 */
	public void setValues() {
		// cb is not reselected here, so it keeps the autoPlace value set in the constructor.
		cb1.setSelected(sleeve);
		cb2.setSelected(texport);
		cb4.setSelected(raster);
		cb6.setSelected(flexmerge);

		// cb and cb6 take only their visibility from mode, not their enabled state.
		cb1.setEnabled(mode);
		cb2.setEnabled(mode);
		cb4.setEnabled(mode);

		cb.setVisible(mode);
		cb1.setVisible(mode);
		cb2.setVisible(mode);
		cb4.setVisible(mode);
		cb6.setVisible(mode);
		ep.pack();
	}

	/**
	 * Store values.
	 */
	public void storeValues() {
		// Only raster is written back, after being logged to standard output; the other cached
		// states stay in this panel.
		System.out.println("Raster="+raster);
		ep.evo.dProp.setRasterKey(raster);
	}

	
	public void itemStateChanged(ItemEvent e) {
		if(isChanging) return;
		int state = e.getStateChange();
		if (ep.hp != null) {
			ep.hp.stopHelp();
		}
		// Sources are matched by reference. Only the cb2 branch also calls ep.pA.setValues() after
		// setting the flags.
		if (e.getSource() == cb) {
			autoPlace = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (e.getSource() == cb1) {
			sleeve = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (e.getSource() == cb2) {
			texport = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
			ep.pA.setValues();
		}
		else if (e.getSource() == cb6) {
			flexmerge = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (e.getSource() == cb3) {
			timport = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (e.getSource() == cb4) {
			raster = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == ptf) {
			// getPassword returns a char array, which is copied into a String so startsWith can
			// test it against the fixed prefix. Any other text, including an empty entry, sets
			// mode to false.
			String tmp = new String(ptf.getPassword());
			if (tmp.startsWith("enable")) {
				System.out.println("Password known, OK");
				mode = true;
			}
			else {
				mode = false;
				System.out.println("Password unknown !");
			}
		}
		// setValues runs on every action event, so each Enter in the field shows or hides the
		// boxes according to the new mode.
		setValues();

	}

}

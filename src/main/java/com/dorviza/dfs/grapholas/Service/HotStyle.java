/*
 * Builds a GridBag panel of controls for the AutoLoad returned by ep.getSelectedObject() and its
 * JobObject: a file-type combo (ch), a filled-percent field, a job-timeout field, a second combo
 * (ch1) and flag checkboxes. The constructor and setValues copy model values into the controls
 * while isChanging is true, so the listener methods ignore the events those updates fire. User
 * edits flow the other way: the listeners write into the AutoLoad or JobObject, set bit 0x100 in
 * its misc value and then call ep.setValues(). Both numeric fields go through checkInput, which
 * rejects bad input and restores the previous value.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class HotStyle extends JBorderPanel 
implements ActionListener, FocusListener, ItemListener {

	private JLabel pla, pla1, pla2, pla3;
	private JTextField ptf, ptf2;
	private JLabel plau, plau1;
	private JCheckBox cb, cb1, cb2, cb3, cb4, cb5;
	JComboBox<String> ch, ch1;

	private EditHotfolder ep;
	
	/**
	 * Set by checkInput after an accepted numeric entry and never cleared in this class, so once
	 * true it stays true.
	 */
	public boolean   State = false;
	/**
	 * Starts true so the listeners ignore events fired while the constructor fills the controls;
	 * the constructor clears it at the end, and setValues raises it again around its own updates.
	 */
	public boolean isChanging = true;

	String errorinfo;
	
	public HotStyle (EditHotfolder eps, Color tbg) {
		
		ep = eps; AutoLoad al = ep.getSelectedObject(); JobObject jobO = al.getJobObject();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JBorderPanel pane = this;
		pane.setLayout(gridbag);
		pane.setBackground(ep.evo.glf.bg);
		pane.setForeground(ep.evo.glf.fg);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.;
		c.weighty = 1.;
		c.gridwidth = 1;
		c.gridheight = 1;

		int row = 0;

		c.insets = new Insets(4,4,2,4);

		c.gridx = 0; c.gridy = row;
		pla = new JLabel(ep.text[18],SwingConstants.LEFT );
		gridbag.setConstraints(pla, c);
		pane.add(pla);

		c.gridx =0; c.gridy =row+1;
		ch = new JComboBox<String>();
		ch.addItem(".len");
		ch.addItem(".lenx");
		ch.addItem(".tif");
		ch.addItem(".tiff");
		ch.addItem(".Grapholas Image");
		
		ch.addMouseListener(new OHMouse(ep.hp, ep.text[60])); 
		ch.addActionListener(this);
		ch.setBackground(ep.evo.glf.cbg);
		gridbag.setConstraints(ch, c);
		pane.add(ch);
		// A missing file type is written back to the model as .len before selecting it, so the
		// combo and the AutoLoad agree from the start.
		if  (al.getFileType() == null) al.setFileType (".len");
		ch.setSelectedItem (al.getFileType());
		pla.addMouseListener(new OHMouse(ep.hp, ep.text[60])); 
		
		// created and configured, but not added to the panel
		c.gridx =2; c.gridy =row;
		cb5 = new JCheckBox (ep.text[39]);
		cb5.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb5, c);
		cb5.addItemListener(this);
		cb5.setSelected(jobO.getRenameFlag());
		cb5.addMouseListener(new OHMouse(ep.hp, ep.text[90])); 
		
		c.gridx =2; c.gridy =row+1;
		cb2 = new JCheckBox (ep.text[24]);
		cb2.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb2, c);
		cb2.addItemListener(this);
		cb2.setSelected(jobO.getSuppressRoller());
		cb2.addMouseListener(new OHMouse(ep.hp, ep.text[66])); 
		pane.add(cb2);
		
		row +=2;
		c.gridx =0; c.gridy =row;
		pla1 = new JLabel(ep.text[21],SwingConstants.LEFT );
		gridbag.setConstraints(pla1, c);
		pane.add(pla1);

		c.gridx =0; c.gridy =row+1; 
		ptf = new JTextField(ep.formatValue(al.getFilledPercent()), ep.evo.def.Displaydigits);
		ptf.setBackground(tbg); 
		gridbag.setConstraints(ptf, c);
		pane.add(ptf);
		ptf.addActionListener(this); 
		ptf.addFocusListener(this);
		ptf.addMouseListener(new OHMouse(ep.hp, ep.text[63])); 
		pla1.addMouseListener(new OHMouse(ep.hp, ep.text[63])); 
		
		c.gridx =1; c.gridy =row+1;
		plau = new JLabel("%",SwingConstants.LEFT );
		gridbag.setConstraints(plau, c);
		pane.add(plau);
		
		c.gridx =2; c.gridy =row;
		pla2 = new JLabel(ep.text[22],SwingConstants.LEFT );
		gridbag.setConstraints(pla2, c);
		pane.add(pla2);

		c.gridx =2; c.gridy =row+1; 
		ptf2 = new JTextField(ep.formatIValue(al.getJobTimeout()), ep.evo.def.Displaydigits);
		ptf2.setBackground(tbg); 
		gridbag.setConstraints(ptf2, c);
		pane.add(ptf2);
		ptf2.addActionListener(this); 
		ptf2.addFocusListener(this); 
		ptf2.addMouseListener(new OHMouse(ep.hp, ep.text[64])); 
		pla2.addMouseListener(new OHMouse(ep.hp, ep.text[64])); 
		
		c.gridx =3; c.gridy =row+1;
		plau1 = new JLabel("sec",SwingConstants.LEFT );
		gridbag.setConstraints(plau1, c);
		pane.add(plau1);
		
		row +=2;
		c.gridx =0; c.gridy =row;
		pla3 = new JLabel(ep.text[23],SwingConstants.LEFT );
		gridbag.setConstraints(pla3, c);
		pane.add(pla3);

		c.gridx =0; c.gridy =row+1; 
		ch1 = new JComboBox<String>();
		ch1.addItem("NONE"); 
		ch1.addItem("PACKBITS"); 
		ch1.addItem("LZW");
		ch1.addItem("G3");
		ch1.addItem("G4");
		ch1.addMouseListener(new OHMouse(ep.hp, ep.text[65])); 
		ch1.addActionListener(this);
		ch1.setBackground(ep.evo.glf.cbg);
		gridbag.setConstraints(ch1, c);
		pane.add(ch1);
		pla3.addMouseListener(new OHMouse(ep.hp, ep.text[65])); 

		
		c.gridx =2; c.gridy =row;
		cb = new JCheckBox (ep.text[19]);
		cb.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb, c);
		cb.addItemListener(this);
		cb.setSelected(jobO.getCropMarks());
		cb.addMouseListener(new OHMouse(ep.hp, ep.text[61])); 
		pane.add(cb);
		
		c.gridx =2; c.gridy =row+1;
		cb1 = new JCheckBox (ep.text[20]);
		cb1.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb1, c);
		cb1.addItemListener(this);
		cb1.setSelected(jobO.getCleanUp());
		cb1.addMouseListener(new OHMouse(ep.hp, ep.text[62])); 
		pane.add(cb1);
		
		row +=2;
		c.gridx =0; c.gridy =row+1;
		cb4 = new JCheckBox (ep.text[37]);
		cb4.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb4, c);
		cb4.addItemListener(this);
		cb4.setSelected(jobO.getFillAcross());
		cb4.addMouseListener(new OHMouse(ep.hp, ep.text[88])); 
		pane.add(cb4);
		
		c.gridx =2; c.gridy =row+1;
		cb3 = new JCheckBox (ep.text[36]);
		cb3.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb3, c);
		cb3.addItemListener(this);
		cb3.setSelected(jobO.getRemovePositioned());
		cb3.addMouseListener(new OHMouse(ep.hp, ep.text[87])); 
		pane.add(cb3);
		// Runs while isChanging is still true; the listeners start reacting only after the next
		// line.
		setEnable (true,  al);
		isChanging = false;
	}
	
	/**
	 * Enables ch and its label whenever st is true; ch1 and its label also need CDI mode off. The
	 * numeric fields and cb, cb1, cb2 and cb3 further need full automation. cb4 and cb5 are not
	 * touched. A false st also switches this panel to the wait cursor.
	 */
	public void setEnable (boolean st, AutoLoad al) {
		JobObject jobO = al.getJobObject();
		boolean full = jobO.getFullAutomated();

		setEnableState (st);
		Cursor cu;
		if (st == false) cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else {cu = Cursor.getDefaultCursor();}
		setCursor(cu);
	
		boolean cdi = jobO.getCDIMode();
		ch.setEnabled(st); pla.setEnabled(st);
		pla3.setEnabled(st&(!cdi)); ch1.setEnabled(st&(!cdi));
		pla1.setEnabled(st); 
		Color col;
		// col is chosen before st is narrowed, so with st true and full false the fields are
		// disabled yet keep the tbg background.
		if (st) col = ep.evo.glf.tbg;
		else    col = ep.evo.glf.bg;
		// From here st means st and full, which overrides the pla1 setting made above.
		st &= full;
		pla1.setEnabled(st); ptf.setEnabled(st); ptf.setBackground(col);
		pla2.setEnabled(st); ptf2.setEnabled(st); ptf2.setBackground(col);
		cb.setEnabled(st); cb1.setEnabled(st); cb3.setEnabled(st); cb2.setEnabled(st);
	}
	
	public void setUnitLabel() {
	}
	
	/**
	 * Replaces only the four label texts, using ep.text indices 10, 13, 12 and 11 rather than the
	 * 18, 21, 22 and 23 the constructor used; checkbox texts stay as they were.
	 */
	public void setStrings() {
		pla.setText(ep.text[10]);
		pla1.setText(ep.text[13]);
		pla2.setText(ep.text[12]);
		pla3.setText(ep.text[11]);

	}
	
	/**
	 * Reloads every control except ch1 from al and its JobObject. Unlike the constructor, a null
	 * file type selects index 0 without writing .len back to the model.
	 */
	public void setValues (AutoLoad al) {
		isChanging = true;
		JobObject jobO = al.getJobObject();

		ptf2.setText(ep.formatIValue(al.getJobTimeout()));
		ptf.setText(	ep.formatValue(al.getFilledPercent()));
		if (al.getFileType() != null)
			ch.setSelectedItem (al.getFileType());
		else ch.setSelectedIndex(0);
		cb.setSelected(jobO.getCropMarks());
		cb1.setSelected(jobO.getCleanUp());
		cb3.setSelected(jobO.getRemovePositioned()); 
		cb2.setSelected(jobO.getSuppressRoller()); 
		cb4.setSelected(jobO.getFillAcross()); 
		cb5.setSelected(jobO.getRenameFlag()); 
		setEnable (true, al);
		isChanging = false;
	}

	/**
	 * Handles ch, ch1 and Enter in either text field; each path marks misc bit 0x100 or leaves it
	 * to checkInput, then calls ep.setValues().
	 */
	public void actionPerformed(ActionEvent ev) {
		if (isChanging) return;
		Object o = ev.getSource();
		AutoLoad al = ep.getSelectedObject();
		String tmp;
		int m = al.getMisc();
		if (o == ch) {
			tmp = ch.getSelectedItem().toString();
			al.setFileType(tmp);
			m |= 0x100;
		} else if (o == ch1) {
			// The ch1 selection itself is not stored anywhere; only the misc bit is set.
			m |= 0x100;
		}
		else {
			// Besides the two combos, only ptf and ptf2 register this listener, so the cast holds.
			JTextField tf = (JTextField)o;
			checkInput(tf);
		}
		al.setMisc(m);
		ep.setValues();
	}
	
	 /**
	  * Copies a checkbox's new state into the matching JobObject flag, reads it back into the box,
	  * and sets misc bit 0x100. Ignored while isChanging is true.
	  */
	 public void itemStateChanged(ItemEvent e) {
			if (isChanging) return;
			boolean b;
			int state = e.getStateChange();
			AutoLoad al = ep.getSelectedObject();
			JobObject jobO = al.getJobObject();
			int m = al.getMisc();
			Object o = e.getSource();
			if (o == cb) { b = (state == ItemEvent.SELECTED); jobO.setCropMarks(b);
 			 cb.setSelected(jobO.getCropMarks()); m |= 0x100;
			}
			if (o == cb4) { b = (state == ItemEvent.SELECTED); jobO.setFillAcross(b);
			 cb4.setSelected(jobO.getFillAcross()); m |= 0x100;
			}
			else if (o == cb1) { b = (state == ItemEvent.SELECTED); jobO.setCleanUp(b);
 			 cb1.setSelected(jobO.getCleanUp()); m |= 0x100;
			}
			else if (o == cb3) { b = (state == ItemEvent.SELECTED); jobO.setRemovePositioned(b);
 			 cb3.setSelected(jobO.getRemovePositioned()); m |= 0x100;
			}
			else if (o == cb2) { b = (state == ItemEvent.SELECTED); jobO.setSuppressRoller(b);
			 cb2.setSelected(jobO.getSuppressRoller()); m |= 0x100;
			}
			else if (o == cb5) { b = (state == ItemEvent.SELECTED); jobO.setRenameFlag(b);
			 cb5.setSelected(jobO.getRenameFlag()); m |= 0x100;
			}
			al.setMisc(m);
			ep.setValues();
		}
	 
		/**
		 * Selecting all text lets typing replace the whole value at once.
		 */
		public void focusGained(FocusEvent e) {
	    	JTextField tf = (JTextField)e.getSource();
	    	tf.selectAll();
	    }

		/**
		 * Leaving a field validates it just like pressing Enter, so a value is committed or
		 * reverted whichever way the user moves on.
		 */
		public void focusLost(FocusEvent e) {
	    	JTextField tf = (JTextField)e.getSource();
			checkInput (tf);	
	      	ep.setValues();
	    }

		
		/**
		 * Parses tf, stores the value when valid and otherwise restores the old one, then always
		 * rewrites the field from the kept value. Filled percent must lie strictly between 0 and
		 * 100; the timeout must be zero or more.
		 */
		private void checkInput (JTextField tf) throws NumberFormatException {
			AutoLoad al = ep.getSelectedObject();
			al.getJobObject();
			int m = al.getMisc();
			int x=0, tmp=0, disp=0; 
			double d_tmp=0., d_disp=0., d_x=0.;
			String wert;
			boolean tst = false;
			int elcode = -1;
			// 1 = filled percent, 2 = job timeout
			if (tf == ptf) { elcode = 1; }
			else if (tf == ptf2) { elcode = 2; }

			// Get Values to store
			if (ep.hp != null) { ep.hp.setDelay(1); ep.hp.stopHelp(); } 
			// Snapshots the current model value so the catch block can restore it.
			switch (elcode) {
				case 1: d_tmp = al.getFilledPercent(); break;
				case 2: tmp = al.getJobTimeout(); break;
			}

			// Try to convert
			try {
				// The timeout is parsed as a plain int; the percent text first goes through
				// Converter.getText and then Double.valueOf, either of which throws
				// NumberFormatException on unparsable text.
				if (elcode == 2)
				{disp = tmp; x=Integer.parseInt(tf.getText()); } 
				else               
				{d_disp = d_tmp; 
				d_x = Double.valueOf(Converter.getText(tf.getText()));}

				// Validate numbers
				switch (elcode) {
				// The value is stored before the range check, so a rejected value briefly reaches
				// the model. For example, 150 is stored, fails the 100 bound, and the catch puts
				// the old percent back.
				case 1: al.setFilledPercent(d_x);
				  d_disp = d_x;
				  if (d_disp <= 0. || d_disp >= 100) 
				  throw new NumberFormatException(); else break;
				case 2: al.setJobTimeout(x);
				  disp = x;
				  if (disp < 0) throw new NumberFormatException(); else break;
				}
				tst = true;
			}
			catch (NumberFormatException e) {
				// Both the displayed value and the model fall back to the snapshot taken above.
				if (elcode == 2) disp = tmp; else d_disp = d_tmp;

				switch (elcode) {
				case 1: al.setFilledPercent(d_tmp); break;
				case 2: al.setJobTimeout (tmp); break;
				}
				tst = false;
			}
			// The field is reformatted in every case, so valid input is normalised and invalid
			// input is replaced by the previous value.
			if (elcode == 2) wert = ep.formatIValue(disp); 
			else             wert = ep.formatValue(d_disp);

			tf.setText(wert);
			// Only accepted input sets State and misc bit 0x100.
			State |= tst;
			if (tst) m |= 0x100;	
			al.setMisc(m);
		}	
	}

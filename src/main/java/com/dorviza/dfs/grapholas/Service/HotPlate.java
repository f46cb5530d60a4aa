/*
 * Builds an edit panel for the plate settings of the job behind the entry currently selected in
 * the EditHotfolder, and writes user edits back into that job. The constructor lays out labels,
 * text fields and combo boxes on a grid bag and fills them from the job, while setValues and
 * setEnable later refresh their contents and enabled state. Edits arrive through actionPerformed
 * and focusLost: combo changes update the job directly, and text fields go through checkInput,
 * which parses, validates and rolls back rejected values. Each path then calls back into the
 * editor's setValues, and the isChanging and busy flags mute the listeners while the panel fills
 * its own widgets.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class HotPlate extends JBorderPanel
	implements ActionListener,
	FocusListener,
	ItemListener {
	private JLabel pla, pla1, pla2, pla3, la12, pla5;
	private JTextField ptf, ptf1, ptf2, ptf3;
	private JLabel plau, plau1, plau2;
	JComboBox<String> ch, ch1, ch2;
	JButton bt, bt1;
	Color tbg;
	private EditHotfolder ep;
	//set once valid input has been accepted
	public boolean State = false;
	/**
	 * isChanging is set while the constructor or setValues fill widgets, and busy while addChoice
	 * rebuilds the name list; actionPerformed ignores events while either is set, so updates made
	 * by the panel itself are not taken as user edits.
	 */
	boolean isChanging = true,
	busy = false;
	String errorinfo;
	//Constructor
	public HotPlate(EditHotfolder eps, Color tbg) {
		this.tbg = tbg;
		this.ep = eps;
		AutoLoad al = ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JBorderPanel pane;
		pane = this;
		pane.setBackground(ep.evo.glf.bg);
		pane.setForeground(ep.evo.glf.fg);
		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.gridwidth = 1;
		c.gridheight = 1;
		int row = 0;
		c.insets = new Insets(4, 4, 2, 4);
		c.gridx = 0;
		c.gridy = row;
		pla = new JLabel(ep.text[25], JLabel.LEFT);
		gridbag.setConstraints(pla, c);
		pane.add(pla);
		c.gridx = 0;
		c.gridy = row + 1;
		ptf = new JTextField(ep.formatValue(jobO.getCircumference()),
				     ep.evo.def.Displaydigits);
		ptf.setBackground(tbg);
		gridbag.setConstraints(ptf, c);
		pane.add(ptf);
		ptf.addActionListener(this);
		ptf.addFocusListener(this);
		ptf.addMouseListener(new OHMouse(ep.hp, ep.text[67]));
		pla.addMouseListener(new OHMouse(ep.hp, ep.text[67]));
		c.gridx = 1;
		c.gridy = row + 1;
		plau = new JLabel("mm", JLabel.LEFT);
		gridbag.setConstraints(plau, c);
		pane.add(plau);
		c.gridx = 2;
		c.gridy = row;
		la12 = new JLabel(ep.text[91], JLabel.LEFT);
		gridbag.setConstraints(la12, c);
		// The plate size label and combo are added only when the editor's plate list is valid;
		// otherwise ch2 stays null, which setValues has to tolerate.
		if (ep.ps.isValidPlateList()) {
			pane.add(la12);
			c.gridy = row + 1;
			ch2 = new JComboBox<String>();
			addPlateSizeItems(jobO);
			ch2.setBackground(ep.evo.glf.cbg);
			gridbag.setConstraints(ch2, c);
			pane.add(ch2);
			ch2.addActionListener(this);
			ch2.addMouseListener(new OHMouse(ep.hp, ep.text[92]));
		}
		c.insets = new Insets(4, 8, 4, 0);
		c.gridx = 3;
		c.gridy = row + 1;
		bt1 = new JButton(ep.text[96]);
		bt1.setBackground(ep.evo.glf.btbg);
		gridbag.setConstraints(bt1, c);
		c.insets = new Insets(4, 4, 2, 4);
		row += 2;
		c.gridx = 0;
		c.gridy = row;
		pla1 = new JLabel(ep.text[26], JLabel.LEFT);
		gridbag.setConstraints(pla1, c);
		pane.add(pla1);
		c.gridx = 0;
		c.gridy = row + 1;
		ptf1 = new JTextField(ep.formatValue(jobO.getPlateHeight()),
				      ep.evo.def.Displaydigits);
		ptf1.setBackground(tbg);
		gridbag.setConstraints(ptf1, c);
		pane.add(ptf1);
		ptf1.addActionListener(this);
		ptf1.addFocusListener(this);
		ptf1.addMouseListener(new OHMouse(ep.hp, ep.text[68]));
		pla1.addMouseListener(new OHMouse(ep.hp, ep.text[68]));
		c.gridx = 1;
		c.gridy = row + 1;
		plau1 = new JLabel("mm", JLabel.LEFT);
		gridbag.setConstraints(plau1, c);
		pane.add(plau1);
		c.gridx = 2;
		c.gridy = row;
		pla2 = new JLabel(ep.text[27], JLabel.LEFT);
		gridbag.setConstraints(pla2, c);
		pane.add(pla2);
		c.gridx = 2;
		c.gridy = row + 1;
		ptf2 = new JTextField(ep.formatValue(jobO.getPlateWidth()),
				      ep.evo.def.Displaydigits);
		ptf2.setBackground(tbg);
		gridbag.setConstraints(ptf2, c);
		pane.add(ptf2);
		ptf2.addActionListener(this);
		ptf2.addFocusListener(this);
		ptf2.addMouseListener(new OHMouse(ep.hp, ep.text[69]));
		pla2.addMouseListener(new OHMouse(ep.hp, ep.text[69]));
		c.gridx = 3;
		c.gridy = row + 1;
		plau2 = new JLabel("mm", JLabel.LEFT);
		gridbag.setConstraints(plau2, c);
		pane.add(plau2);
		row += 2;
		JPanel cpt = new JPanel();
		cpt.setLayout(new BorderLayout());
		cpt.setBackground(ep.evo.glf.bg);
		c.gridx = 0;
		c.gridy = row;
		pla3 = new JLabel(ep.text[28], JLabel.LEFT);
		cpt.add("North", pla3);
		c.gridx = 0;
		c.gridy = row + 1;
		ch = new JComboBox<String>();
		addChoice(jobO);
		ch.setBackground(ep.evo.glf.cbg);
		gridbag.setConstraints(cpt, c);
		cpt.add("South", ch);
		pane.add(cpt);
		ch.addActionListener(this);
		ch.addMouseListener(new OHMouse(ep.hp, ep.text[70]));
		c.gridx = 2;
		c.gridy = row;
		pla5 = new JLabel(ep.text[93], JLabel.LEFT);
		gridbag.setConstraints(pla5, c);
		c.gridx = 2;
		c.gridy = row + 1;
		// The name field starts with the name of the plate size entry at the job's plate index,
		// not with a value stored on the job itself.
		DrumEntry ce = ep.ps.getPlateSizeElement(jobO.getPlIndex());
		ptf3 = new JTextField(ce.getName(), ep.evo.def.Displaydigits);
		ptf3.setBackground(tbg);
		gridbag.setConstraints(ptf3, c);
		c.insets = new Insets(4, 8, 4, 0);
		c.gridx = 3;
		c.gridy = row + 1;
		bt = new JButton(ep.text[34]);
		bt.setBackground(ep.evo.glf.btbg);
		gridbag.setConstraints(bt, c);
		setEnable(true, al);
		// Cleared only after every widget is filled and enabled, so the listeners attached above
		// stay quiet during construction.
		isChanging = false;
	}
	//end of constructor
	//add choice items
	public void addChoice(JobObject jobO) {
		// busy blocks actionPerformed while the combo is cleared and refilled, since selecting an
		// item on a JComboBox fires action events.
		busy = true;
		Converter.doBreak();
		if (ch != null) {
			ch.removeAllItems();
		}
		ch.addItem(ep.evo.plates.getDefaultName());
		if (jobO.getPlateName() != null) {
			ch.setSelectedItem(jobO.getPlateName());
		} else {
			ch.setSelectedIndex(0);
		}
		busy = false;
	}
	private void addPlateSizeItems(JobObject jobO) {
		ch2.removeAllItems();
		// Combo positions follow the plate list order, so a ch2 index doubles as a plate index in
		// setValues and actionPerformed.
		for (int i = 0; i < ep.ps.plateListSize(); i++) {
			DrumEntry ce = ep.ps.getPlateSizeElement(i);
			ch2.addItem(ce.getName());
		}
	}
	public void setEnable(boolean st, AutoLoad al) {
		JobObject jobO = al.getJobObject();
		setEnableState(st);
		Cursor cu;
		if (!st) {
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cu = Cursor.getDefaultCursor();
		}
		setCursor(cu);
		boolean cdi = jobO.getCDIMode();
		boolean full = jobO.getFullAutomated();
		// Every field ends up disabled unless the job is fully automated, whatever st was passed
		// in; st alone still picks the cursor above.
		st &= full;
		//Circumference 	
		pla.setEnabled(st & ep.evo.dProp.getCdiType() != 4);
		plau.setEnabled(st & ep.evo.dProp.getCdiType() != 4);
		ptf.setEnabled(st & ep.evo.dProp.getCdiType() != 4);
		//Plate Height  
		pla1.setEnabled(st);
		ptf1.setEnabled(st);
		//Plate Width 
		pla2.setEnabled(st);
		ptf2.setEnabled(st);
		//Plate Name   
		int n = ep.hd.ch.getSelectedIndex();
		pla3.setEnabled(st & n != 0 & cdi & full);
		ch.setEnabled(st & n != 0 & cdi & full);
                // The name field is usable only when the job's plate index is above 0; the
                // backgrounds below mirror each field's enabled state, tbg when enabled and the
                // panel background otherwise.
                ptf3.setEnabled( st & jobO.getPlIndex()>0 );
                pla5.setEnabled( st & jobO.getPlIndex()>0 );
                Color col = (st)? tbg:ep.evo.glf.bg;
		ptf1.setBackground(col);
   	        ptf2.setBackground(col);
		col = (st & ep.evo.dProp.getCdiType() != 4)? tbg:ep.evo.glf.bg; 
		ptf.setBackground(col);
                col = (st & jobO.getPlIndex() >0)? tbg:ep.evo.glf.bg;
		ptf3.setBackground(col);
	}
	public void setUnitLabel() {
	}
	public void setStrings() {
		pla.setText(ep.text[25]);
		pla1.setText(ep.text[26]);
		pla2.setText(ep.text[27]);
	}
	public void setValues(AutoLoad al) {
		isChanging = true;
		JobObject jobO = al.getJobObject();
		// Height and width are shown from the plate size entry the job points to rather than from
		// the job's own height and width.
		DrumEntry ce = ep.ps.getPlateSizeElement(jobO.getPlIndex());
		ptf.setText(ep.formatValue(jobO.getCircumference()));
		ptf1.setText(ep.formatValue(ce.getYsize()));
		ptf2.setText(ep.formatValue(ce.getXsize()));
		ptf3.setText(ce.getName());
		// The catch covers the case where ch2 was never created because the plate list was not
		// valid.
		try {
			ch2.setSelectedIndex(jobO.getPlIndex());
		} catch (NullPointerException npe) {
		}
		setEnable(true, al);
		// Only entry 0 lets the user type height and width; for any other entry the fields are
		// read-only with the panel background, overriding the colours setEnable just chose.
		boolean f = jobO.getPlIndex() == 0;
		ptf1.setEditable(f);
		ptf2.setEditable(f);
		if (f) {
			ptf1.setBackground(tbg);
			ptf2.setBackground(tbg);
		} else {
			ptf1.setBackground(ep.evo.glf.bg);
			ptf2.setBackground(ep.evo.glf.bg);
		}
		isChanging = false;
	}
	public void itemStateChanged(ItemEvent e) {
	}
	public void actionPerformed(ActionEvent ev) {
		if (isChanging | busy) {
			return;
		}
		Object o = ev.getSource();
		AutoLoad al = ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		// Bit 0x100 is set in these misc flags on each accepted change and written back through
		// setMisc.
		int m = al.getMisc();
		if (ev.getSource() == bt || ev.getSource() == bt1) {
		}
		if (o == ch) {
			String item = ch.getSelectedItem().toString();
			int l = ch.getSelectedIndex();
			jobO.setPlateName(item);
			m |= 0x100;
			al.setMisc(m);
		} else if (o == ch2) {
			// Choosing a plate size copies that entry's Y size into plate height and its X size
			// into plate width before the editor refreshes.
			jobO.setPlIndex(ch2.getSelectedIndex());
			DrumEntry ce = ep.ps.getPlateSizeElement(jobO.getPlIndex());
			jobO.setPlateHeight(ce.getYsize());
			jobO.setPlateWidth(ce.getXsize());
			ep.setValues();
			m |= 0x100;
			al.setMisc(m);
		} else {
			// Any other source is taken to be one of this panel's text fields.
			JTextField tf = (JTextField) o;
			checkInput(tf);
		}
		// The editor refreshes after every handled event, rejected input included.
		ep.setValues();
	}
	public void focusGained(FocusEvent e) {
		((JTextField) e.getSource()).selectAll();
	}
	public void focusLost(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		checkInput(tf);
		ep.setValues();
	}
	/**
	 * Maps the field to a code (1 circumference, 2 height, 3 width, 4 name), saves the job's
	 * current value, parses the text through Converter.getText and writes it to the job before
	 * checking it. A bad number throws NumberFormatException, caught here: the saved value is
	 * written back and shown. Example: with circumference 500, typing -3 sets circumference to -3,
	 * throws, and both the job and the field return to 500.
	 */
	private void checkInput(JTextField tf) throws NumberFormatException {
		AutoLoad al = ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		int m = al.getMisc();
		double d_tmp = 0.0D, d_disp = 0.0D, d_x = 0.0D;
		String s_name = null, s_tmp = null;
		boolean tst = false;
		int elcode = -1;
		if (tf == ptf) {
			elcode = 1;
		} else if (tf == ptf1) {
			elcode = 2;
		} else if (tf == ptf2) {
			elcode = 3;
		} else if (tf == ptf3) {
			elcode = 4;
		}
		// Any running help display is stopped before the value is handled.
		if (ep.hp != null) {
			ep.hp.setDelay(1);
			ep.hp.stopHelp();
		}
		// Entry 0 of the plate size list is the one this method edits: its name always, its sizes
		// while it is selected.
		DrumEntry pe = ep.ps.getPlateSizeElement(0);
		switch (elcode) {
		case 1://circumference
			d_tmp = jobO.getCircumference();
			break;
		case 2://plate height
			d_tmp = jobO.getPlateHeight();
			break;
		case 3://plate width
			d_tmp = jobO.getPlateWidth();
			break;
		}
		try {
			d_disp = d_tmp;
			if (elcode == 4) {
				s_name = tf.getText();
			} else {
				d_x = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
			}
			switch (elcode) {
			case 1:
				jobO.setCircumference(d_x);
				d_disp = d_x;
				if (d_disp <= 0.0D) throw new NumberFormatException();
				break;
			case 2:
				jobO.setPlateHeight(d_x);
				d_disp = d_x;
				// By precedence this rejects a height at or below 0, or, in CDI mode only, a
				// height above the circumference: with circumference 500 a height of 600 is
				// rejected in CDI mode, but outside it the height is accepted and also copied into
				// the circumference.
				if (d_disp <= 0.0D | jobO.getCDIMode() &
				    d_disp > jobO.getCircumference()) {
					throw new NumberFormatException();
				} else if (!jobO.getCDIMode()) {
					jobO.setCircumference(d_x);
				}
				break;
			case 3:
				jobO.setPlateWidth(d_x);
				d_disp = d_x;
				if (d_disp <= 0.0D) throw new NumberFormatException();
				break;
			case 4:
				System.out.println(" Name entered=" + s_name + " oldname=" + s_tmp);
				pe.setName(s_name);
				break;
			}
			tst = true;
		} catch(NumberFormatException e) {
			d_disp = d_tmp;
			switch (elcode) {
			case 1:
				jobO.setCircumference(d_tmp);
				break;
			case 2:
				jobO.setPlateHeight(d_tmp);
				break;
			case 3:
				jobO.setPlateWidth(d_tmp);
				break;
			case 4:
				pe.setName(s_tmp);
				break;
			}
			tst = false;
		}
		if (elcode < 4) {
			tf.setText(ep.formatValue(d_disp));
		} else {
			tf.setText(pe.getName());
			System.out.println("Set JTextField now with name=" + pe.getName());
		}
		if (!jobO.getCDIMode() && elcode == 2) {
			ptf1.setText(ep.formatValue(jobO.getPlateHeight()));
		}
		State |= tst;
		// Only accepted input marks the loader as changed.
		if (tst) {
			m |= 0x100;
		}
		// While entry 0 is selected, its sizes are rewritten after every check, even a rejected
		// one, using the job's restored values.
		if (jobO.getPlIndex() == 0) {
			pe.setYsize(jobO.getPlateHeight());
			pe.setXsize(jobO.getPlateWidth());
		}
		// Entry 0 is stored back into the list on every call, whether or not anything changed.
		ep.ps.setPlateSizeElement(pe, 0);
		al.setMisc(m);
	}
}

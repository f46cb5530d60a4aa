/*
 * Builds a settings tab of check boxes and drop-down lists. Each choice is held in a plain field,
 * and the constructor reads twelve of those fields from ep.evo.dProp. Check boxes report to
 * itemStateChanged and the lists to actionPerformed. Each handler updates the matching field and
 * sets both this panel's edit flag and ep.edit. setValues pushes the fields back into the
 * controls, setStrings reloads some captions from ep.text, and storeValues copies twelve of the
 * fields into ep.evo.dProp.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Class PropsAdvanced.
 * 
 */
public class PropsAdvanced extends JBorderPanel implements ItemListener, ActionListener {
	/** The pla. */
	private JLabel pla3, pla4, pla5, pla6;
	/** The cb. */
	private JCheckBox cb, cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9,cb10,ap_x,ap_y;
	/** The ch. */
	private JComboBox<String> ch, ch1, ch2,  ch6;

	/** The ep. */
	private EditProps ep;
	/** The state. */
	public boolean State = false;
	/** The edit. */
	public boolean edit = false;
	/** The tabindex. */
	public int tabindex;
	// Values
	/** The invert engraving. */
	boolean invertEngraving;
	/** The do defocus. */
	boolean doDefocus;
	/** The global masks. */
	boolean globalMasks;
	/** The do ftp protokoll. */
	boolean doFtpProtokoll;
	/** The no path. */
	boolean noPath;
	/** The remove positioned. */
	boolean removePositioned;
	/** The clean up. */
	boolean cleanUp;
	/** The doautoname. */
	boolean doautoname;
	/** The do autocrop. */
	boolean doAutocrop;
	/**
	 * Like the flags above, each of these four mirrors one check box and is read from ep.evo.dProp
	 * in the constructor.
	 */
	boolean fillAcross;
	boolean ap_xmirr;
	boolean ap_ymirr;
	boolean enableAutomode;
	/** The bit modus. */
	int bit_mode, tif_mode, target;
	/** The view quality. */
	double viewQuality;

	/**
	 * Instantiates a new advanced properties panel.
	 * 
	 * @param eps
	 *            the eps
	 * @param tbg
	 *            the tbg
	 */
	public PropsAdvanced(EditProps eps, Color tbg) {
		// ep must be fully set up before this runs, because its evo.glf colours, evo.dProp values,
		// text captions and hp are all read here.
		ep = eps;
		JBorderPanel pane = this;
		pane.setBackground(ep.evo.glf.bg);
		pane.setLayout(new BorderLayout());
		//Center
		JPanel p1 = new JPanel();
		p1.setBackground(ep.evo.glf.bg);
		p1.setLayout(new GridLayout(5,3));
		 /* BEGIN COL 1 */
		cb = new JCheckBox(ep.text[19]);
		cb.setBackground(eps.evo.glf.bg);
		cb.addItemListener(this);
		// The constructor loads no stored value for invertEngraving, so cb starts from the field's
		// default false; cb2 and cb1 likewise start unchecked.
		cb.setSelected(invertEngraving);
		cb.addMouseListener(new OHMouse(ep.hp, ep.text[59]));
		cb2 = new JCheckBox(ep.text[21]);
		cb2.setBackground(eps.evo.glf.bg);
		cb2.addItemListener(this);
		cb2.setSelected(globalMasks);
		cb2.addMouseListener(new OHMouse(ep.hp, ep.text[61]));
		
		cb9 = new JCheckBox(ep.text[102]);
		cb9.setBackground(eps.evo.glf.bg);
		cb9.addItemListener(this);
		// The item listener is already attached at this point. A stored value of true therefore
		// makes setSelected raise an item event, and itemStateChanged then sets edit and ep.edit.
		// A false value leaves the box unchanged and fires nothing.
		doAutocrop = ep.evo.dProp.getDoAutocrop();
		cb9.setSelected(doAutocrop);
		cb9.addMouseListener(new OHMouse(ep.hp, ep.text[103]));
		p1.add(cb9);
		cb4 = new JCheckBox(ep.text[23]);
		cb4.setBackground(eps.evo.glf.bg);
		cb4.addItemListener(this);
		noPath = ep.evo.dProp.getNoPath();
		cb4.setSelected(noPath);
		cb4.addMouseListener(new OHMouse(ep.hp, ep.text[63]));
		p1.add(cb4);
		cb6 = new JCheckBox(ep.text[34]);
		cb6.setBackground(eps.evo.glf.bg);
		cb6.addItemListener(this);
		cleanUp = ep.evo.dProp.getCleanUp();
		cb6.setSelected(cleanUp);
		cb6.addMouseListener(new OHMouse(ep.hp, ep.text[74]));
		p1.add(cb6);
		/* END COL 1 */
		/* BEGIN COL 2 */
		p1.setBackground(ep.evo.glf.bg);
		// This GridLayout replaces the 5x3 one before any layout happens. With the rows fixed at
		// 5, GridLayout derives the column count from the number of components, so the 11 check
		// boxes added to p1 give (11 + 4) / 5 = 3 columns.
		p1.setLayout(new GridLayout(5,1));
		
		cb1 = new JCheckBox(ep.text[20]);
		cb1.setBackground(eps.evo.glf.bg);
		cb1.addItemListener(this);
		cb1.setSelected(doDefocus);
		cb1.addMouseListener(new OHMouse(ep.hp, ep.text[60]));
		p1.add(cb1);
		cb3 = new JCheckBox(ep.text[22]);
		cb3.setBackground(eps.evo.glf.bg);
		cb3.addItemListener(this);
		doFtpProtokoll = ep.evo.dProp.getFTPProtokoll();
		cb3.setSelected(doFtpProtokoll);
		cb3.addMouseListener(new OHMouse(ep.hp, ep.text[62]));
		p1.add(cb3);
		
		cb8 = new JCheckBox(ep.text[89]);
		cb8.setBackground(eps.evo.glf.bg);
		cb8.addItemListener(this);
		doautoname = ep.evo.dProp.getAutoname();
		cb8.setSelected(doautoname);
		cb8.addMouseListener(new OHMouse(ep.hp, ep.text[90]));
		p1.add(cb8);
		
		cb5 = new JCheckBox(ep.text[33]);
		cb5.setBackground(eps.evo.glf.bg);
		cb5.addItemListener(this);
		removePositioned = ep.evo.dProp.getRemovePositioned();
		cb5.setSelected(removePositioned);
		cb5.addMouseListener(new OHMouse(ep.hp, ep.text[73]));
		p1.add(cb5);
		
		cb7 = new JCheckBox(ep.text[43]);
		cb7.setBackground(eps.evo.glf.bg);
		cb7.addItemListener(this);
		fillAcross = ep.evo.dProp.getFillAcross();
		cb7.setSelected(fillAcross);
		cb7.addMouseListener(new OHMouse(ep.hp, ep.text[83]));
		p1.add(cb7);
		ap_x=new JCheckBox(ep.text[118]);
		ap_x.setBackground(eps.evo.glf.bg);
		ap_x.addItemListener(this);
		ap_xmirr = ep.evo.dProp.getAp_xmirr();
		ap_x.setSelected(ap_xmirr);
		p1.add(ap_x);
		ap_y=new JCheckBox(ep.text[119]);
		ap_y.setBackground(eps.evo.glf.bg);
		ap_y.addItemListener(this);
		ap_ymirr = ep.evo.dProp.getAp_ymirr();
		ap_y.setSelected(ap_ymirr);
		p1.add(ap_y);
		cb10 = new JCheckBox(ep.text[110]);
		cb10.setBackground(eps.evo.glf.bg);
		cb10.addItemListener(this);
		enableAutomode = ep.evo.dProp.getEnableAutomode();
		cb10.setSelected(enableAutomode);
		cb10.addMouseListener(new OHMouse(ep.hp, ep.text[111]));
		p1.add(cb10);
		pane.add("Center", p1);
		
		/*END COL 2*/
		// COMPRESSION IN
		JPanel pc = new JPanel();
		pc.setBackground(eps.evo.glf.bg);
		// GridLayout keeps the 3 rows and derives 2 columns for the four label-over-list groups
		// added below, which leaves the third row empty.
		pc.setLayout(new GridLayout(3,2));
		
		JPanel cp = new JPanel();
		cp.setBackground(eps.evo.glf.bg);
		cp.setLayout(new GridLayout(2, 1));
		pla4 = new JLabel(ep.text[32], JLabel.LEFT);
		cp.add(pla4);
		ch1 = new JComboBox<String>();
		ch1.addItem("NONE");
		ch1.addItem("PACKBITS");
		ch1.addItem("LZW");
		ch1.addItem("ZIP");
		ch1.addItem("DEFAULT");
		ch1.addItem("G4");
		ch1.setBackground(ep.evo.glf.cbg);
		// tif_mode is set to 0 rather than read from ep.evo.dProp, so this list always opens on
		// NONE. The index chosen later is what actionPerformed stores in tif_mode.
		tif_mode = 0;
		ch1.setSelectedIndex(tif_mode);
		cp.add(ch1);
		// Adding the listener after setSelectedIndex keeps the initial selection from reaching
		// actionPerformed and setting the edit flags.
		ch1.addActionListener(this);
		ch1.addMouseListener(new OHMouse(ep.hp, ep.text[72]));
		pla4.addMouseListener(new OHMouse(ep.hp, ep.text[72]));
		pc.add(cp);
		// END COMPRESSION IN
		

				
				JPanel cv = new JPanel();
				cv.setBackground(eps.evo.glf.bg);
				cv.setLayout(new GridLayout(2, 1));
				pla5 = new JLabel(ep.text[45], JLabel.LEFT);
				cv.add(pla5);
				double qu = 0.2;
				ch2 = new JComboBox<String>();
				// 0.1 is not exact in binary, so the running sum drifts slightly below the true
				// tenths and the ninth value stays just under 1.0. The bound therefore admits nine
				// entries, 0.2 up to about 1.0.
				for (qu = 0.2; qu <= 1.0; qu = qu + 0.1) {
					ch2.addItem(Converter.formatDouble(qu, 8, 1));
				}
				viewQuality = ep.evo.dProp.getViewQuality();
				ch2.setBackground(ep.evo.glf.cbg);
				// Matching is by string equality with the list entries. If viewQuality does not
				// format to one of them, the non-editable list keeps its current selection.
				ch2.setSelectedItem(Converter.formatDouble(viewQuality, 8, 1));
				cv.add(ch2);
				ch2.addActionListener(this);
				ch2.addMouseListener(new OHMouse(ep.hp, ep.text[85]));
				pla5.addMouseListener(new OHMouse(ep.hp, ep.text[85]));
				pc.add(cv);
		// COMBINIERMODUS
		JPanel pb = new JPanel();
		pb.setBackground(eps.evo.glf.bg);
		pb.setLayout(new GridLayout(2, 1));
		pla3 = new JLabel(ep.text[30], JLabel.LEFT);
		pb.add(pla3);
		ch = new JComboBox<String>();
		// The order of the list follows CombineImages.modes, so the selected index is the position
		// in that array.
		for (int z = 0; z < CombineImages.modes.length; z++) {
			ch.addItem(CombineImages.modes[z]);
		}
		bit_mode = ep.evo.dProp.getBitMode();
		ch.setBackground(ep.evo.glf.cbg);
		// A stored bit_mode of -1 clears the selection. Any value below -1, or at least
		// modes.length, makes setSelectedIndex throw IllegalArgumentException.
		ch.setSelectedIndex(bit_mode);
		pb.add(ch);
		ch.addActionListener(this);
		ch.addMouseListener(new OHMouse(ep.hp, ep.text[70]));
		pla3.addMouseListener(new OHMouse(ep.hp, ep.text[70]));
		pc.add(pb);
		//Export to (target: 2 = Tif, 4 = Gro, 1 = Len)
		JPanel pt = new JPanel();
		pt.setBackground(eps.evo.glf.bg);
		pt.setLayout(new GridLayout(2, 1));
		pla6 = new JLabel(ep.text[87], JLabel.LEFT);
		pt.add(pla6);
		ch6 = new JComboBox<String>();
		// The second entry depends on getCdiType(): type 4 offers Gro and any other type offers
		// Len. target is still 0 here, so index 0, Tif, is chosen in either branch.
		if (ep.evo.dProp.getCdiType()==4) {
			ch6.addItem("Tif");
			ch6.addItem("Gro");
			if(target == 4) {
				ch6.setSelectedIndex(1);
			}
			else {
				ch6.setSelectedIndex(0);
			}

		}
		else {
			ch6.addItem("Tif");
			ch6.addItem("Len");
			if(target == 1) {
				ch6.setSelectedIndex(1);
			}
			else {
				ch6.setSelectedIndex(0);
			}
		}
		ch6.setBackground(ep.evo.glf.cbg);
		pt.add(ch6);
		ch6.addActionListener(this);
		ch6.addMouseListener(new OHMouse(ep.hp, ep.text[88]));
		pla6.addMouseListener(new OHMouse(ep.hp, ep.text[88]));
		pc.add(pt);
		pane.add("South", pc);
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
		// Reloads the captions of six check boxes and the combine-mode label from ep.text, using
		// the same indices as the constructor; the other captions keep their current text.
		cb.setText(ep.text[19]);
		cb1.setText(ep.text[20]);
		cb2.setText(ep.text[21]);
		cb3.setText(ep.text[22]);
		cb8.setText(ep.text[89]);
		cb4.setText(ep.text[23]);
		pla3.setText(ep.text[30]);
	}

	/**
	 * Sets the values.
	 */
	public void setValues() {
		// Reads only the cached fields, not ep.evo.dProp, so the controls show whatever the
		// constructor or the handlers last left in those fields.
		cb.setSelected(invertEngraving);
		cb1.setSelected(doDefocus);
		cb3.setSelected(doFtpProtokoll);
		cb8.setSelected(doautoname);
		cb4.setSelected(noPath);
		cb5.setSelected(removePositioned);
		cb6.setSelected(cleanUp);
		cb7.setSelected(fillAcross);
		cb9.setSelected(doAutocrop);
		ap_x.setSelected(ap_xmirr);
		ap_y.setSelected(ap_ymirr);
		cb10.setSelected(enableAutomode);
		ch.setSelectedIndex(bit_mode);
		ch1.setSelectedIndex(tif_mode);
		ch2.setSelectedItem(Converter.formatDouble(viewQuality, 8, 1));
		// This is the inverse of the mapping in actionPerformed. For type 4, target 4 selects
		// index 1; for other types, target 1 selects index 1. Every other target, including 2,
		// selects index 0.
		if (ep.evo.dProp.getCdiType()==4) {
			if(target == 4) {
				ch6.setSelectedIndex(1);
			}
			else {
				ch6.setSelectedIndex(0);
			}
		}
		else {

			if(target == 1) {
				ch6.setSelectedIndex(1);
			}
			else {
				ch6.setSelectedIndex(0);
			}
		}

	}

	/**
	 * Store values.
	 */
	public void storeValues() {
		// ftpProtokoll is assigned directly as a field, while the other values go through setters.
		ep.evo.dProp.setAutoname(doautoname);
		ep.evo.dProp.setDoAutocrop(doAutocrop);
		ep.evo.dProp.setNoPath(noPath);
		ep.evo.dProp.ftpProtokoll = doFtpProtokoll;
		ep.evo.dProp.setBitMode(bit_mode);
		ep.evo.dProp.setRemovePositioned(removePositioned);
		ep.evo.dProp.setCleanUp(cleanUp);
		ep.evo.dProp.setFillAcross(fillAcross);
		ep.evo.dProp.setAp_ymirr(ap_ymirr);
		ep.evo.dProp.setAp_xmirr(ap_xmirr);
		ep.evo.dProp.setEnableAutomode(enableAutomode);
		ep.evo.dProp.setViewQuality(viewQuality);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Any check box change first stops the help display when ep.hp exists. The source is then
		// compared by reference to choose which field to update.
		int state = e.getStateChange();
		if (ep.hp != null) {
			ep.hp.stopHelp();
		}
		Object o=e.getSource();
		if (o==cb) {
			// SELECTED maps to true and DESELECTED maps to false; the same pattern repeats in
			// every branch.
			invertEngraving = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb1) {
			doDefocus = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb9) {
			doAutocrop = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb3) {
			doFtpProtokoll = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb8) {
			doautoname = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb4) {
			noPath = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb5) {
			removePositioned = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb6) {
			cleanUp = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb7) {
			fillAcross = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==cb10) {
			enableAutomode = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==ap_y) {
			ap_ymirr = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
		else if (o==ap_x) {
			ap_xmirr = (state == ItemEvent.SELECTED ? true : false);
			ep.edit=true;
			edit=true;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o=ev.getSource();
		if (o==ch) {
			// The index is a position in CombineImages.modes, the same one setValues passes back
			// to setSelectedIndex.
			bit_mode = ch.getSelectedIndex();
			ep.edit=true;
			edit=true;
		}
		else if (o==ch1) {
			tif_mode = ch1.getSelectedIndex();
			ep.edit=true;
			edit=true;
		}
		else if (o==ch2) {
			// The selected text, such as 0.5, is parsed back to a double by Converter.getDouble,
			// with 0.2, the first entry, as its second argument.
			viewQuality = Converter.getDouble(ch2.getSelectedItem().toString(), 0.2);
			ep.edit=true;
			edit=true;
		}else if (o==ch6) {
			// For example, with getCdiType() 4, picking Gro at index 1 sets target 4. With any
			// other type, picking Len at index 1 sets target 1. Index 0 gives target 2 in both
			// cases.
			int t=ch6.getSelectedIndex();
			if (ep.evo.dProp.getCdiType()==4) {
				if(t==0) {
					target = 2;	
				}
				else {
					target = 4;
				}
			}
			else {
				if(t==0) {
					target = 2;	
				}
				else {
					target = 1;
				}
			}
			ep.edit=true;
			edit=true;
		}
	}
}

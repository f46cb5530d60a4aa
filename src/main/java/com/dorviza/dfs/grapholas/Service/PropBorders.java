/*
 * Swing panel that edits a set of document limits and the template snap settings held in
 * ep.evo.dProp. The constructor copies each value into a field of its own and builds the text
 * fields and one radio group. Enter, focus loss and radio clicks reach actionPerformed or
 * focusLost, which update those copies through checkInput. setValues redraws the fields from the
 * copies, and storeValues writes the copies back to dProp. Length values are kept unconverted and
 * are shown in ep.unit through Converter.mmToUnit, then read back through UnitTomm.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PropBorders extends JBorderPanel implements ActionListener, FocusListener {

	private JLabel pla, pla1, pla2, pla3, pla4;
	private JTextField ptf5, ptf1, ptf2, ptf3, ptf4;
	private JLabel plau2, plau3;

	/**
	 * Slots are filled by index through getITextPanel or getChoicePanel. The constructor fills
	 * only index 1, the template tolerance, and setUnitLabel and setValues depend on ptf[1] and
	 * uni[1] being set there.
	 */
	private JLabel la[]=new JLabel[3];
	private JTextField ptf[]=new JTextField[3];
	private JLabel uni[]=new JLabel[3];
	private JComboBox combo[]=new JComboBox[3];
	/**
	 * One button per loaded image, in the order of the images array. Indices 0 to 2 are the top
	 * row and 3 to 5 the bottom row; together they encode templateSnapTop and templateSnap.
	 */
	private JRadioButton radio[];
	private JRadioButton exact;

	private EditProps ep;
	/**
	 * Set to true once checkInput accepts a value. Nothing in this class resets it.
	 */
	public boolean State = false;
	public boolean edit = false;
	public int tabindex;
	/**
	 * Working copies of the dProp values; the fields show these copies, and dProp changes only
	 * through storeValues. templateSnap 0 means exact, and 1 to 3 pick the first, second or third
	 * button of the row chosen by templateSnapTop.
	 */
	int maxJobs, maxImages, maxAutoLoadImages, templateSnap;
	double maxImg_dist, maxPlateWidth, templateTolerance;
	boolean templateSnapTop;

	/**
	 * Stays true until the constructor has selected the initial snap button, so actionPerformed
	 * ignores events raised while the panel is built.
	 */
	boolean isChanging = true;
	String[] images;
	ImageIcon[] im;

	public PropBorders(EditProps eps, Color tbg) {
		super();

		// The order here fixes the layout of the radio buttons and the snap mapping: top row
		// first, then bottom row.
		images = new String[6];
		images[0] = eps.evo.glf.top_left;
		images[1] = eps.evo.glf.top_center;
		images[2] = eps.evo.glf.top_right;
		images[3] = eps.evo.glf.bottom_left;
		images[4] = eps.evo.glf.bottom_center;
		images[5] = eps.evo.glf.bottom_right;

		Image img[] = Converter.loadResourceImages(eps, images);
		im = new ImageIcon[images.length];
		for (int n = 0; n < img.length; n++) {
			im[n] = new ImageIcon(img[n]);
		}

		this.setBackground(eps.evo.glf.bg);
		ep = eps;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JBorderPanel pane= this;
		pane.setBackground(eps.evo.glf.bg);
		pane.setLayout(new BorderLayout());

		JPanel top = new JPanel();
		top.setBackground(eps.evo.glf.bg);
		top.setLayout(gridbag);

		// One constraints object is reused for every cell. Each cell sets gridx and gridy before
		// setConstraints, which stores a copy, so later changes do not move cells already added.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;

		// Each label sits on row `row` and its field on `row + 1`. Fields use columns 0 and 2, and
		// unit labels use columns 1 and 3.
		int row = 0;

		c.gridx = 0;
		c.gridy = row;
		pla = new JLabel(ep.text[10], SwingConstants.LEFT);
		gridbag.setConstraints(pla, c);
		top.add(pla);

		c.gridx = 0;
		c.gridy = row + 1;
		maxImages = ep.evo.dProp.getMaxImages();
		ptf5 = new JTextField(Converter.formatInt(maxImages, ep.displayDigits),
				ep.displayDigits);
		ptf5.setBackground(tbg);
		gridbag.setConstraints(ptf5, c);
		top.add(ptf5);
		ptf5.addActionListener(this);
		ptf5.addFocusListener(this);
		// The same hover help text is attached to both the field and its label.
		ptf5.addMouseListener(new OHMouse(ep.hp, ep.text[50]));
		pla.addMouseListener(new OHMouse(ep.hp, ep.text[50]));

		c.gridx = 2;
		c.gridy = row;
		pla1 = new JLabel(ep.text[13], SwingConstants.LEFT);
		gridbag.setConstraints(pla1, c);
		top.add(pla1);

		c.gridx = 2;
		c.gridy = row + 1;
		maxJobs = ep.evo.dProp.getMaxJobs();
		ptf1 = new JTextField(Converter.formatInt(maxJobs, ep.displayDigits),
				ep.displayDigits);
		ptf1.setBackground(tbg);
		gridbag.setConstraints(ptf1, c);
		top.add(ptf1);
		ptf1.addActionListener(this);
		ptf1.addFocusListener(this);
		ptf1.addMouseListener(new OHMouse(ep.hp, ep.text[53]));
		pla1.addMouseListener(new OHMouse(ep.hp, ep.text[53]));

		row = row + 2;

		c.gridx = 0;
		c.gridy = row;
		pla2 = new JLabel(ep.text[12], SwingConstants.LEFT);
		gridbag.setConstraints(pla2, c);
		top.add(pla2);

		c.gridx = 0;
		c.gridy = row + 1;
		maxPlateWidth = ep.evo.dProp.getMaxPlateW();
		// The stored plate width is converted to the display unit only for the text. maxPlateWidth
		// itself stays unconverted.
		double d = Converter.mmToUnit(maxPlateWidth, ep.unit);
		ptf2 = new JTextField(Converter.formatDouble(d, ep.displayDigits,
				ep.post), ep.displayDigits);
		ptf2.setBackground(tbg);
		gridbag.setConstraints(ptf2, c);
		top.add(ptf2);
		ptf2.addActionListener(this);
		ptf2.addFocusListener(this);
		ptf2.addMouseListener(new OHMouse(ep.hp, ep.text[52]));
		pla2.addMouseListener(new OHMouse(ep.hp, ep.text[52]));

		c.gridx = 1;
		c.gridy = row + 1;
		plau2 = new JLabel(ep.unit, SwingConstants.LEFT);
		gridbag.setConstraints(plau2, c);
		top.add(plau2);

		c.gridx = 2;
		c.gridy = row;
		pla3 = new JLabel(ep.text[11], SwingConstants.LEFT);
		gridbag.setConstraints(pla3, c);
		top.add(pla3);

		c.gridx = 2;
		c.gridy = row + 1;
		maxImg_dist = ep.evo.dProp.getMaxImagedist();
		d = Converter.mmToUnit(maxImg_dist, ep.unit);
		ptf3 = new JTextField(Converter.formatDouble(d, ep.displayDigits,
				ep.post), ep.displayDigits);
		ptf3.setBackground(tbg);
		gridbag.setConstraints(ptf3, c);
		top.add(ptf3);
		ptf3.addActionListener(this);
		ptf3.addFocusListener(this);
		ptf3.addMouseListener(new OHMouse(ep.hp, ep.text[51]));
		pla3.addMouseListener(new OHMouse(ep.hp, ep.text[51]));

		c.gridx = 3;
		c.gridy = row + 1;
		plau3 = new JLabel(ep.unit, SwingConstants.LEFT);
		gridbag.setConstraints(plau3, c);
		top.add(plau3);

		row = row + 2;

		c.gridx = 0;
		c.gridy = row;
		pla4 = new JLabel(ep.text[100], SwingConstants.LEFT);
		gridbag.setConstraints(pla4, c);
		top.add(pla4);

		c.gridx = 0;
		c.gridy = row + 1;
		maxAutoLoadImages = ep.evo.dProp.getMaxAutoLoadImages();
		ptf4 = new JTextField(Converter.formatInt(maxAutoLoadImages,
				ep.displayDigits), ep.displayDigits);
		ptf4.setBackground(tbg);
		gridbag.setConstraints(ptf4, c);
		top.add(ptf4);
		ptf4.addActionListener(this);
		ptf4.addFocusListener(this);
		ptf4.addMouseListener(new OHMouse(ep.hp, ep.text[101]));
		pla4.addMouseListener(new OHMouse(ep.hp, ep.text[101]));

		pane.add("North", top);
		
		JBorderPanel templ= new JBorderPanel();
		templ.setBackground(eps.evo.glf.bg);
		templ.setLayout(new BorderLayout());
		templ.setText("Template:");
		
		// getITextPanel creates ptf[1] showing 0, and the next lines overwrite that text with the
		// stored tolerance.
		JPanel ptol=getITextPanel(1, ep.text[114], ep.text[115], ep.unit);
		templateTolerance = ep.evo.dProp.getTemplateTolerance();
		double d1 = Converter.mmToUnit(templateTolerance, ep.unit);
		ptf[1].setText(Converter.formatDouble(d1,ep.displayDigits,ep.post));
	
		ButtonGroup group = new ButtonGroup();
		
		JPanel where= new JPanel();
		where.setBackground(eps.evo.glf.bg);
		where.setLayout(new BorderLayout());

		exact= new JRadioButton("Exact");
		exact.addActionListener(this);
		exact.setBackground(eps.evo.glf.bg);
		group.add(exact);
		where.add("West",exact);
		
		JPanel orient= new JPanel();
		orient.setBackground(eps.evo.glf.bg);
		// A 2 by 3 grid places radio[0..2] on the top line and radio[3..5] below, matching the
		// images order.
		orient.setLayout(new GridLayout(2,3));
		radio= new JRadioButton[im.length];
		JPanel pm= new JPanel();
		pm.setBackground(eps.evo.glf.bg);
		for (int n= 0; n<im.length; n++) {
			pm= new JPanel();
			pm.setBackground(eps.evo.glf.bg);
			JLabel lb= new JLabel(im[n]);
			pm.add(lb);
			radio[n]= new JRadioButton("");
			radio[n].addActionListener(this);
			radio[n].setBackground(eps.evo.glf.bg);
			group.add(radio[n]);
			pm.add(radio[n]);
			orient.add(pm);
		}
		where.add("Center",orient);
		
		JPanel p1= new JPanel();
		p1.setBackground(eps.evo.glf.bg);
		p1.add(ptol);
		JBorderPanel p2= new JBorderPanel();
		p2.setBackground(eps.evo.glf.bg);
		p2.setText("Orientation:");
		p2.setGap(0);
		p2.add(where);
		templ.add("West",p1);
		templ.add("Center",p2);
		pane.add("Center", templ);
		
		// Maps the stored pair to one button. Snap 0 selects exact; otherwise the row comes from
		// templateSnapTop and the column from templateSnap. For example, snap 2 with top false
		// selects radio[4]. Values outside 0 to 3 select nothing.
		templateSnap=ep.evo.dProp.getTemplateSnap();
		templateSnapTop=ep.evo.dProp.getTemplateSnapTop();
		if (templateSnap==0) exact.setSelected(true);
		else if (templateSnapTop) {
			if (templateSnap==1) radio[0].setSelected(true);
			else if (templateSnap==2) radio[1].setSelected(true);
			else if (templateSnap==3) radio[2].setSelected(true);
		} else {
			if (templateSnap==1) radio[3].setSelected(true);
			else if (templateSnap==2) radio[4].setSelected(true);
			else if (templateSnap==3) radio[5].setSelected(true);
		}
		isChanging = false;
	}

	/**
	 * Builds a label above a field, with an optional unit label to the east, and stores them in
	 * la, ptf and uni at index. When unit is null, uni[index] stays unset. The field is wired to
	 * this panel's listeners, so its input goes through checkInput.
	 */
	public JPanel getITextPanel(int index, String latext, String otext, String unit) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		int gap = 0;
		p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		p.setBackground(ep.evo.glf.bg);

		la[index] = new JLabel(latext, SwingConstants.LEFT);
		p.add("North", la[index]);

		ptf[index] = new JTextField(Converter.formatInt(0, ep.displayDigits),
				ep.displayDigits);
		ptf[index].setBackground(ep.evo.glf.tbg);
		ptf[index].addActionListener(this);
		ptf[index].addFocusListener(this);
		ptf[index].addMouseListener(new OHMouse(ep.hp, otext));
		la[index].addMouseListener(new OHMouse(ep.hp, otext));
		p.add("Center", ptf[index]);

		if (unit != null) {
			uni[index] = new JLabel(unit, SwingConstants.LEFT);
			p.add("East", uni[index]);
		}
		return p;
	}

	/**
	 * Like getITextPanel, but with a combo box filled from elements and stored in combo[index].
	 * Its selections reach actionPerformed.
	 */
	public JPanel getChoicePanel(int index, String latext, String otext,
			Vector elements) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		int gap = 0;
		p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		p.setBackground(ep.evo.glf.bg);

		la[index] = new JLabel(latext, SwingConstants.LEFT);
		p.add("North", la[index]);

		combo[index] = new JComboBox(elements);
		combo[index].setBackground(ep.evo.glf.cbg);
		combo[index].addActionListener(this);
		combo[index].addMouseListener(new OHMouse(ep.hp, otext));
		la[index].addMouseListener(new OHMouse(ep.hp, otext));
		p.add("Center", combo[index]);
		return p;
	}

	/**
	 * Delegates to setEnableState inherited from JBorderPanel.
	 */
	public void setEnable(boolean st) {
		setEnableState(st);
	}

	/**
	 * Refreshes the two unit labels of the top grid and the template tolerance unit label.
	 */
	public void setUnitLabel() {
		plau2.setText(ep.unit);
		plau3.setText(ep.unit);
		uni[1].setText(ep.unit);
	}

	/**
	 * Listener: Button, RadioButton, Item
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		// Skips events while the constructor is still setting up the panel.
		if (isChanging) return;
		Object o = ev.getSource();
		// The reverse of the constructor's mapping. The button index gives the row and column, and
		// exact stores snap 0 with top set to true.
		if (o == radio[0]) {
			templateSnapTop = true;
			templateSnap = 1;
			}
		else if (o == radio[1]) {
			templateSnapTop = true;
			templateSnap = 2;
			System.out.println("Top, center selected");
			}
		else if (o == radio[2]) {
			templateSnapTop = true;
			templateSnap = 3;
			}
		else if (o == radio[3]) {
			templateSnapTop = false;
			templateSnap = 1;
			}
		else if (o == radio[4]) {
			templateSnapTop = false;
			templateSnap = 2;
			}
		else if (o == radio[5]) {
			templateSnapTop = false;
			templateSnap = 3;
			}
		else if (o == exact) {
			templateSnapTop = true;
			templateSnap = 0;
			}
		else {
			// Any other source is handled as a text field, so pressing Enter validates it just as
			// focus loss does.
			JTextField tf = (JTextField) ev.getSource();
			checkInput(tf);
			}

		// Marks the panel as edited even when checkInput rejected the text. setValues then
		// reformats every field from the working copies.
		ep.edit = true;
		edit = true;
		setValues();
	}

	/**
	 * Reapplies ep.text entries to four of the top-grid labels.
	 */
	public void setStrings() {
		pla.setText(ep.text[10]);
		pla1.setText(ep.text[13]);
		pla2.setText(ep.text[12]);
		pla3.setText(ep.text[11]);
	}

	/**
	 * Rewrites every field from the working copies in the current ep.unit and format. Call it
	 * after the unit or digit settings change so the text matches the values.
	 */
	public void setValues() {
		ptf5.setText(Converter.formatInt(maxImages, ep.displayDigits));
		ptf1.setText(Converter.formatInt(maxJobs, ep.displayDigits));
		double d = Converter.mmToUnit(maxPlateWidth, ep.unit);
		ptf2.setText(Converter.formatDouble(d, ep.displayDigits, ep.post));
		d = Converter.mmToUnit(maxImg_dist, ep.unit);
		ptf3.setText(Converter.formatDouble(d, ep.displayDigits, ep.post));
		ptf4.setText(Converter.formatInt(maxAutoLoadImages, ep.displayDigits));
		d = Converter.mmToUnit(templateTolerance, ep.unit);
		ptf[1].setText(Converter.formatDouble(d, ep.displayDigits, ep.post));
	}

	/**
	 * The only place that copies the working values back to dProp. Until it runs, edits stay local
	 * to this panel.
	 */
	public void storeValues() {
		ep.evo.dProp.setMaxImages(maxImages);
		ep.evo.dProp.setMaxJobs(maxJobs);
		ep.evo.dProp.setMaxPlateW(maxPlateWidth);
		ep.evo.dProp.setMaxImagedist(maxImg_dist);
		ep.evo.dProp.setMaxAutoLoadImages(maxAutoLoadImages);
		ep.evo.dProp.setTemplateSnap(templateSnap);
		ep.evo.dProp.setTemplateTolerance(templateTolerance);
		ep.evo.dProp.setTemplateSnapTop(templateSnapTop);
	}

	/**
	 * Listener: TextFields
	 */
	@Override
	public void focusGained(FocusEvent e) {
		((JTextField) e.getSource()).selectAll();
	}

	/**
	 * Validating on focus loss commits a typed value even when the user never presses Enter.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		checkInput(tf);
	}

	/**
	 * elcode identifies the field. Codes 3, 4 and 6 are lengths parsed as doubles and converted
	 * with UnitTomm. Codes 1, 2 and 5 are parsed as integers. An unknown field, code -1, is parsed
	 * as an integer but not stored.
	 */
	private void checkInput(JTextField tf) throws NumberFormatException {
		double tmp=0, disp=0;
		int dTmp=0, dDisp= 0;
		boolean tst = false;
		int elcode = -1;
		if (tf == ptf5) elcode = 1;
		else if (tf == ptf1) elcode = 2;
		else if (tf == ptf2) elcode = 3;
		else if (tf == ptf3) elcode = 4;
		else if (tf == ptf4) elcode = 5;
		else if (tf == ptf[1]) elcode = 6;
		
		// Closes any help popup that is showing while input is checked.
		if (ep.hp != null) {
			ep.hp.setDelay(1);
			ep.hp.stopHelp();
		}

		// Saves the current value so the catch block can restore it if the new text is rejected.
		switch (elcode) {
		case 1: dTmp = maxImages; break;
		case 2: dTmp = maxJobs; break;
		case 3:	tmp = maxPlateWidth; break;
		case 4: tmp = maxImg_dist; break;
		case 5: dTmp = maxAutoLoadImages; break;
		case 6: tmp = templateTolerance; break;
		}

		try {
			if ((elcode > 2) & (elcode!=5)) {
				// Double.valueOf and Integer.parseInt throw NumberFormatException on bad text, and
				// the catch below handles that exception.
				double x = Double.valueOf(Converter.getText(tf.getText()));
				disp = Converter.UnitTomm(x, ep.unit);
			}
			else {
				dDisp= Integer.parseInt(tf.getText());
			}

			// Each value is assigned before its range check, and a failed check throws so the
			// catch reverts it. For example, "12" in the jobs field sets maxJobs to 12; that is
			// above 10, so it throws and the old value returns. A negative tolerance is clamped to
			// 0 instead, and auto-load images has no range check.
			switch (elcode) {
			case 1:
				maxImages = dDisp;
				if (maxImages < 0) throw new NumberFormatException();
				break;
			case 2: 
				maxJobs = dDisp;
				if ((maxJobs < 0)||(maxJobs>10)) throw new NumberFormatException();
				break;
			case 3:
				maxPlateWidth = disp;
				if ((maxPlateWidth < 0) || (maxPlateWidth > 6000)) throw new NumberFormatException();
				break;
			case 4:
				maxImg_dist = disp;
				if ((maxImg_dist < 0) || (maxImg_dist > 200)) throw new NumberFormatException();
				break;
			case 5: 
				maxAutoLoadImages=dDisp;
				break;
			case 6:
				if (disp<0) disp=0; 
				templateTolerance = disp;
				break;
			}
			tst = true;
		} catch (NumberFormatException e) {
			// Restores both the display variable and the working copy, so the field shows the
			// previous value again.
			if ((elcode > 2) & (elcode!=5)) disp= tmp; else dDisp=dTmp;
			switch (elcode) {
			case 1: maxImages = dTmp; break;
			case 2: maxJobs = dTmp; break;
			case 3:	maxPlateWidth = tmp; break;
			case 4:	maxImg_dist = tmp; break;
			case 5:	maxAutoLoadImages = dTmp; break;
			case 6: templateTolerance = tmp; break;
			}
			tst = false;
		}

		// Whether the input was accepted or reverted, the field is rewritten in the normal format,
		// e.g. trailing spaces or extra digits disappear.
		String wert;
		if ((elcode > 2) & (elcode!=5)) {
			double x = Converter.mmToUnit(disp, ep.unit);
			wert = Converter.formatDouble(x, ep.displayDigits, ep.post);
		} else {
			wert= Converter.formatInt(dDisp, ep.displayDigits);
		}

		tf.setText(wert);

		// The flags are only OR'd, so a later rejected input never clears an earlier successful
		// edit.
		State = State | tst;
		ep.edit = ep.edit | tst;
		edit = edit | tst;
	}

}

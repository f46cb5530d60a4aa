/*
 * Builds an AWT panel that links circumference, power, rpm, resolution and beam count to a plate's
 * specific energy, and works out one of specific energy, rpm or power according to the mode passed
 * in. The constructor lays out labelled inputs, and for the quantity that the mode computes it
 * shows a tinted read-only label instead of a field. An edit reaches checkInput through Enter or
 * through loss of focus. checkInput checks the value and stores it, then reCalculate works out the
 * mode's quantity again, and setValues rewrites every widget and refreshes what is enabled through
 * setEnable. The plate list lives in ep.prop and is shared with ep.sP and ep.sR, so those panels
 * are updated after plate, circumference or GETSPEC energy changes.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.BorderPanel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ImagePanel;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The class is the listener for all of its own components, so each handler tells events apart by
 * comparing the event source with the fields.
 */
public class CalcSpecEnergy extends BorderPanel
                            implements ActionListener,
                                       FocusListener,
                                       ItemListener{
	private Label pla, pla1, pla2, pla3, pla4, pla5, pla6;
	/**
	 * In order, ptf to ptf4 hold circumference, power, rpm, dpi and specific energy, and ptf7
	 * holds the beam count; checkInput maps them to codes 1 to 6 in that order.
	 */
	private TextField ptf, ptf1, ptf2, ptf3, ptf4, ptf7;
	private Label plau, plau1, plau2,plau4;
	/**
	 * These are the read-only partners of ptf4 (energy), ptf1 (power) and ptf2 (rpm); setValues
	 * writes to both members of each pair.
	 */
	private Label resLab1,resLab2,resLab3;
	private Label dummy;
	private Choice ch, ch1;
	private Button bt, bt1, neu, del, sav;
	private GNTCalculator ep;
	/**
	 * State becomes true after the first valid entry in checkInput and is never reset in this
	 * class.
	 */
	public boolean State = false;
	/**
	 * edit is ORed with each checkInput result, like ep.edit, so it stays true once any valid
	 * value has been entered.
	 */
	public boolean edit = false;
	public int tabindex;
	/**
	 * The beam choice lists 1 to MAXBEAMS, so choice index i means i+1 beams.
	 */
	final int MAXBEAMS = 48;
	final boolean BEAMSDROP = false;
	
	/**
	 * The circumference is held in millimetres and is converted to ep.prop.unit only for display.
	 */
	double circumference;
	double power;
	double rpm;
	double specEnergy;
	int dpi;
	int noOfBeams;
	final static boolean enableDependencys = false;
	/**
	 * These are the values of mode; each names the quantity this panel computes and shows as a
	 * read-only label.
	 */
	final static int GETRPM = 0;
	final static int GETPOWER = 1;
	final static int GETSPEC = 2;
	int mode;
	
	/** Panel fuer "Spezifische Energie" */
	public CalcSpecEnergy(GNTCalculator eps, Color tbg, int mode){
		// The light blue background marks the computed result label that the user cannot edit.
		Color rbg = new Color(200,200,240);
		this.mode = mode;
		ep = eps;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
       	BorderPanel pane = this;

		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Each band uses two grid rows, with the caption above and the field below, so row moves
		// forward by 2 per band.
		int row = 0;
		
		// Specific Energy
		specEnergy = 0;
		
		
		// default values
		circumference = 1069;
		// With these defaults calculateEnergy gives about 3.77; the trace is at calculateEnergy.
		power = 26;
		rpm = 1600;
		dpi = 2100;
		noOfBeams = 2;
		
		//circumference
		c.gridx = 0; c.gridy = row;
		pla = new Label(ep.text[10], Label.LEFT);
		gridbag.setConstraints(pla, c);
		pane.add(pla);
		c.gridx = 0; c.gridy = row+1;
		// The stored millimetres are converted to the configured unit before formatting.
		double d = Converter.mmToUnit(circumference, ep.prop.unit);
		String wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		ptf = new TextField(wert, ep.displayDigits);
		ptf.setBackground(tbg);
		gridbag.setConstraints(ptf, c);
        pane.add(ptf);
		ptf.addActionListener(this);
		ptf.addFocusListener(this);
		
		c.gridx = 1; c.gridy = row+1;
		plau = new Label(ep.prop.unit, Label.LEFT);
		gridbag.setConstraints(plau, c);
		pane.add(plau);
		
		//power
		c.gridx = 2; c.gridy = row;
		pla1 = new Label(ep.text[13], Label.LEFT);
		gridbag.setConstraints(pla1, c);
		pane.add(pla1);
		c.gridx = 2; c.gridy = row+1;
		d = power;
		wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		// Use either a text field or a label depending on our mode
                    resLab2 = new Label(wert, Label.LEFT);
                    // The label and the field get the same cell, but only one of them is added to
                    // the pane; setValues keeps the hidden one's text in step.
                    ptf1 = new TextField(wert, ep.displayDigits);
                    gridbag.setConstraints(ptf1, c);
		gridbag.setConstraints(resLab2, c);

		if (this.mode != GETPOWER) {
                    pane.add(ptf1);
			} else {
                    resLab2.setBackground(rbg);
                    pane.add(resLab2);
			}
        ptf1.addActionListener(this);
        ptf1.addFocusListener(this);
        
        c.gridx = 3; c.gridy = row+1;
        plau1 = new Label(ep.text[14], Label.LEFT);
        gridbag.setConstraints(plau1, c);
        pane.add(plau1);
        
        // Beams
		c.gridx = 4; c.gridy = row;
		pla5 = new Label(ep.text[23], Label.LEFT);
		gridbag.setConstraints(pla5, c);
		pane.add(pla5);
		c.gridx = 4; c.gridy = row+1;
		ch = new Choice();
        ch.addItem(Integer.toString(1) + " (Single Beam)");
        ch.addItem(Integer.toString(2) + " (Twin Beam)");
        for(int q = 3; q <= MAXBEAMS; q++){
            ch.addItem(Integer.toString(q));
        }
        ch.setEnabled(true);
        // Index 0 is one beam, so selecting noOfBeams-1 shows the default of 2 beams.
        ch.select(noOfBeams-1);
        ptf7 = new TextField(Converter.formatInt(noOfBeams, ep.displayDigits), ep.displayDigits);
		ptf7.setBackground(tbg);
		gridbag.setConstraints(ptf7, c);
        pane.add(ptf7);
		ptf7.addActionListener(this);
		ptf7.addFocusListener(this);
        
        row+=2;
        
        // rpm
		c.gridx = 0; c.gridy = row;
		pla2 = new Label(ep.text[12], Label.LEFT);
		gridbag.setConstraints(pla2, c);
		pane.add(pla2);
		c.gridx = 0; c.gridy = row+1;
		d = rpm;
		wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		// Use either a text field or a label depending on our mode
                    resLab3 = new Label(wert, Label.LEFT);
                    ptf2 = new TextField(wert, ep.displayDigits);
                    ptf2.setBackground(tbg);
                    gridbag.setConstraints(ptf2, c);
		gridbag.setConstraints(resLab3, c);
		if (this.mode != GETRPM) {
                    pane.add(ptf2);
			} else {
                    resLab3.setBackground(rbg);
                    pane.add(resLab3);
			}
		ptf2.addActionListener(this);
		ptf2.addFocusListener(this);
		c.gridx = 1; c.gridy = row+1;
		plau2 = new Label(ep.text[15], Label.LEFT);
		gridbag.setConstraints(plau2, c);
		pane.add(plau2);
		
		// dpi
		c.gridx = 2; c.gridy = row;
		pla3 = new Label(ep.text[11], Label.LEFT);
		gridbag.setConstraints(pla3, c);
		pane.add(pla3);
		c.gridx = 2; c.gridy = row+1;
		// dpi is an int, so it is formatted with formatInt rather than with decimal places.
		ptf3 = new TextField(Converter.formatInt(dpi, ep.displayDigits), ep.displayDigits);
		ptf3.setBackground(tbg);
		gridbag.setConstraints(ptf3, c);
        pane.add(ptf3);
		ptf3.addActionListener(this);
		ptf3.addFocusListener(this);
		
		// printing Plate selector
		c.gridx = 4; c.gridy = row;
		pla6 = new Label(ep.text[24], Label.LEFT);
		gridbag.setConstraints(pla6, c);
		c.gridx = 4; c.gridy = row+1;
		ch1 = new Choice(); // printing plate choice box
		// setPlates fills ch1 from the shared plate list and selects the first entry.
		setPlates(eps);
		ch1.addItemListener(this);
		gridbag.setConstraints(ch1, c);
		
        row+=2;
		
		// specific energy
		c.gridx = 0; c.gridy = row;
		pla4 = new Label(ep.text[17], Label.LEFT);
		gridbag.setConstraints(pla4, c);
		pane.add(pla4);
		c.gridx = 0; c.gridy = row+1;
		d = specEnergy;
		wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		// Use either a text field or a label depending on our mode
		resLab1 = new Label(wert, Label.LEFT);
		ptf4 = new TextField(wert, ep.displayDigits);
		gridbag.setConstraints(ptf4, c);
		gridbag.setConstraints(resLab1, c);
		if (this.mode != GETSPEC) {
			pane.add(ptf4);
		} else {
			resLab1.setBackground(rbg);
			pane.add(resLab1);
		}
		ptf4.addActionListener(this);
		ptf4.addFocusListener(this);
		c.gridx = 1; c.gridy = row+1;
		plau4 = new Label(ep.text[16], Label.LEFT);
		gridbag.setConstraints(plau4, c);
		pane.add(plau4);
                
		//Logo
		c.gridx = 2; c.gridy = row+1;
		ImagePanel log = new ImagePanel(ep.logo);
		gridbag.setConstraints(log, c);
		pane.add(log);
                
		// Button panel and new, delete, save buttons
		Panel btPan = new Panel();
		neu = new Button(ep.text[25]);
		neu.addActionListener(this);
		// delete
		del = new Button(ep.text[26]);
		del.addActionListener(this);
		// save
		sav = new Button(ep.text[28]);
		sav.addActionListener(this);
		sav.setEnabled(false);
		// The button panel is placed only in GETSPEC mode.
		if (this.mode == GETSPEC) {
			c.gridx = 4; c.gridy = row;
			
			gridbag.setConstraints(btPan, c);
			pane.add(btPan);
		}
		
		// "run" buttons
		Panel pa = new Panel();
		c.gridx = 0; c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// calculate energy
		bt = new Button(ep.text[20]);
		// calculate rpm
		bt1 = new Button(ep.text[21]);
		bt.addActionListener(this);
		bt1.addActionListener(this);
		
		gridbag.setConstraints(pa, c);
		pane.add(pa);		
		// With specEnergy still 0, the GETRPM and GETPOWER modes start red and disabled, because
		// setEnable requires a positive energy there.
		setEnable(true);
		row+=2;
		c.gridx = 0; c.gridy = row;
		
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		// The empty filler has a much larger weighty, so it takes most of the spare vertical space
		// below the bands.
		c.weighty = 10;
		dummy = new Label("", Label.LEFT);
		gridbag.setConstraints(dummy, c);
		pane.add(dummy);
		
	}
	
	/**
	 * An empty or null plate list leaves a single disabled placeholder entry, text[43], and the
	 * selection goes back to index 0 in every case.
	 */
	public void setPlates(GNTCalculator eps) {
		ch1.removeAll();
		
		if (eps.prop.plates != null && eps.prop.plates.size() > 0) {
			for (int n = 0; n < eps.prop.plates.size(); n++) {
				CalcProp.Plate p = (CalcProp.Plate)eps.prop.plates.elementAt(n);
				
				ch1.addItem(p.name);
                		
			}
			
			ch1.setEnabled(true);
			
		} else {
			ch1.addItem(eps.text[43]);
			ch1.setEnabled(false);
			
		}
		
		ch1.select(0);
		
	}
	
	// set Buttons and Fields colors
	public void setEnable(boolean st){
		if (mode != GETSPEC) {
			
			// Outside GETSPEC mode a zero energy disables the panel, since calculateRpm returns 0
			// and calculatePower yields 0 when the energy is zero.
			st &= (specEnergy > 0.0);
			
			
		} else {
			boolean ena = st;
			
			
			if (ena) {
				// The two steps check for null before calling size(), so delete is enabled only
				// when at least one plate exists.
				ena &= (ep.prop.plates != null);
			}
			
			if (ena) {
				ena &= (ep.prop.plates.size() > 0);
			}
			
			// In the other modes del is left as it is here.
			del.setEnabled(ena);
			
		}
		
		if(st){
			setColor(Color.black);
		} else {
			setColor(Color.red);
		}
		
		setEnabled(st);
		
		// Both calculate buttons need every input above zero, and bt1 also needs a nonzero energy
		// because calculateRpm divides by it.
		boolean en = st & (circumference > 0.0) & (power > 0.0) 
		& (dpi > 0) & (rpm > 0.0);
		
		bt.setEnabled(en);
		bt1.setEnabled(en & (specEnergy > 0.0));
	}
	
	/**
	 * This reads the power, rpm and energy unit captions again from ep.text.
	 */
	public void setUnitLabel(){
		plau1.setText(ep.text[14]);
		plau2.setText(ep.text[15]);
		plau4.setText(ep.text[16]);
	}
	
	/**
	 * Every caption and button label is set again from ep.text with the same indices the
	 * constructor used.
	 */
	public void setStrings(){
		pla.setText(ep.text[10]);
		pla1.setText(ep.text[13]);
		pla2.setText(ep.text[12]);
		pla3.setText(ep.text[11]);
		
		pla5.setText(ep.text[23]);
		pla6.setText(ep.text[24]);
		pla4.setText(ep.text[17]);
		
		neu.setLabel(ep.text[25]);
		del.setLabel(ep.text[26]);
		sav.setLabel(ep.text[28]);
		
		bt.setLabel(ep.text[20]);
		bt1.setLabel(ep.text[21]);
	}
	
	/**
	 * Item State changed
	 */
	public void itemStateChanged(ItemEvent e) {
		if(ep.hp!=null)ep.hp.stopHelp();
		Object ob = e.getSource();
		if(ob == ch){
			// The choice index counts from zero, so index 0 ("Single Beam") gives 1 beam.
			noOfBeams = ch.getSelectedIndex() + 1;
			reCalculate();
		} else if (ob == ch1 && ep.prop.plates != null && ep.prop.plates.size() > 0) { // specific energy plates
			// The branch needs a non-empty list because the placeholder entry is not a real plate;
			// the plate is then found by its displayed name.
			String selI = ch1.getSelectedItem();
			int index = ep.prop.getPlateIndex(selI);
			
			CalcProp.Plate p = (CalcProp.Plate)ep.prop.plates.elementAt(index);
			
			// In GETRPM or GETPOWER mode this energy drives the next calculation, while in GETSPEC
			// mode reCalculate replaces it with the value computed from the other inputs.
			specEnergy = p.specificEnergy;
			
			reCalculate();
			
		}//if(ob == ch)
	}//public void itemStateChanged(ItemEvent e)

	/*************
	 * actionEvent
	 ************/
	public void actionPerformed(ActionEvent ev){
		Object o = ev.getSource();
		if(o == bt){
			// bt always computes the energy, whatever the mode.
			specEnergy = calculateEnergy();
			setValues();
		} else if (o == bt1) {
			// bt1 always computes rpm, whatever the mode.
			rpm = calculateRpm();
			setValues();
		} else if (o == neu) {
			// new printing plate
			String txt[];
			
			txt = new String[2];
			txt[0] = ep.text[27];
			Utils ut = new Utils();
			String result = ut.doInputPane(txt[0]);
			
			// add the new plate
			if (result != null) {
				// A null result adds nothing; otherwise the new plate starts with an energy of
				// 0.0.
				ep.prop.addPlate(result, 0.0);
				setPlates(ep);
				
				// setPlates of all
				ep.sP.setPlates(ep);
				// The other panels share ep.prop, so their plate choices are rebuilt to match the
				// new list.
				ep.sR.setPlates(ep);
				
				setEnable(true);
			}
			
		} else if (o == del) {
			// delete current printing plate
			ep.prop.removePlate(ch1.getSelectedItem());
			// Deletion goes by the selected name, and the rebuilt list then resets every choice to
			// its first entry.
			setPlates(ep);
			
			// setPlates of all
			ep.sP.setPlates(ep);
			ep.sR.setPlates(ep);
			
			setEnable(true);
		} else if (o == sav) {
			// save current printing plate
			
			if (mode == GETSPEC &&
			ep.prop.plates != null && ep.prop.plates.size() > 0) {
				// The current energy is written into the selected plate object, and the name and
				// energy are then passed to addPlate.
				String selI = ch1.getSelectedItem();
				int index = ep.prop.getPlateIndex(selI);
				CalcProp.Plate p = (CalcProp.Plate)ep.prop.plates.elementAt(index);
				p.specificEnergy = specEnergy;
				
				ep.prop.addPlate(p.name, p.specificEnergy);
				
			}
			
			// The button stays off until a later nonzero calculateEnergy result turns it back on.
			sav.setEnabled(false);
			
		} else {
			// Every other registered action source is one of the text fields, so the cast holds
			// for them.
			TextField tf = (TextField)o;
			checkInput(tf);
		}//  if(o == bt)
	} //public void actionPerformed(ActionEvent ev)
	
	public void setValues(){
		// The circumference is converted back to the display unit, as in the constructor.
		double d = Converter.mmToUnit(circumference, ep.prop.unit);
		ptf.setText(Converter.formatDouble(d, ep.displayDigits, ep.post));
		d = power;
		String wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		ptf1.setText(wert);
		resLab2.setText(wert);
		
		d = rpm;
		wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		ptf2.setText(wert);
		resLab3.setText(wert);
		
		wert = Converter.formatInt(dpi, ep.displayDigits);
		ptf3.setText(wert);
		
		wert = Converter.formatInt(noOfBeams, ep.displayDigits);
		ptf7.setText(wert);
		
		d = specEnergy;
		wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		ptf4.setText(wert);
		resLab1.setText(wert);
		
		setEnable(true);
	}
	
	public void storeValues(){
	}

	public void focusGained(FocusEvent e){
		((TextField)e.getSource()).selectAll();
	}
	//**
	// focuslost
	//**
	public void focusLost(FocusEvent e){
		// Together with the action handler, this means a value is checked whether the user presses
		// Enter or leaves the field.
		TextField tf = (TextField)e.getSource();
		checkInput(tf);
	}
	
	/** Spezifische Energie berechnen */
	public double calculateEnergy(){
		double z = 60 * power * 100; // 100 factor to get the right energy
		// The advance is 25.4 mm per inch divided by dpi. With the defaults that is 25.4/2100 ≈
		// 0.012095, so n ≈ 1069 × 0.012095 × 1600 × 2 ≈ 41375, z = 60 × 26 × 100 = 156000, and the
		// result is ≈ 3.77.
		double n = circumference * getAdv(dpi)*rpm * noOfBeams;
		// A zero in any factor returns 0 and leaves the save button as it was.
		if(n==0)return 0.0;
		// Um den Knopf scharf zu machen
		sav.setEnabled(true);
		// Only a usable result turns on the save button.
		return z / n;
	}
	
	/** Leistung berechnen */
	public double calculatePower(){
		// This is the inverse of calculateEnergy, where 6000 is the same 60 × 100 factor: with the
		// defaults and energy 3.77, 41375 × 3.77 / 6000 ≈ 26.
		double z = 6000;
		double n = circumference * getAdv(dpi) * specEnergy*rpm * noOfBeams;
		if(z==0)return 0.0;
		return n / z;
	}
	
	/** RPM calculator **/
	public double calculateRpm(){
		// rpm = ( 60 TIMES power
		// times 100 DIVIDED BY
		// times (circumference TIMES advance TIMES specific energy)
		// times # beams )
		double z = 60 * power * 100;
		// This is the same relation solved for rpm. With power 26 and energy 3.77, n ≈ 1069 ×
		// 0.012095 × 3.77 × 2 ≈ 97.5, so 156000 / 97.5 ≈ 1600, while an energy of zero gives 0.
		double n = circumference * getAdv(dpi) * specEnergy * noOfBeams;
		if (n == 0) {
		   return 0;
		}
		else {
		   return z / n;
		}
	}
	
	/** Advance */
	private double getAdv(int dpi){
		// Advance in mm
		return 25.4 / dpi;
	}
	
	/**
	 * Each text field is mapped to a code, and its old value is kept so that an unparsable or
	 * negative entry restores the previous value. Zero is accepted except for dpi; otherwise only
	 * values below zero are rejected.
	 */
	private void checkInput(TextField tf) throws NumberFormatException{
		double tmp=0;
		double disp=0;
		int dTmp=0;
		int dDisp=0;
		boolean tst = false;
		int elcode = -1;
		
		// The field is found by reference, and the code chosen here decides both the parse path
		// and which model value is updated.
		if(tf == ptf){
			elcode = 1;
        } else if(tf == ptf1){
			elcode = 2;
		} else if(tf == ptf2){
			elcode = 3;
		} else if(tf == ptf3){
			elcode = 4;
		} else if(tf == ptf4){
			elcode = 5;
		} else if(tf == ptf7){
			elcode = 6;
		}
		
		// hide help panel
		if(ep.hp!=null){
			// The help display is stopped before any value changes.
			ep.hp.setDelay(1);
			ep.hp.stopHelp();
		}
		// The current value is saved first so that the catch block can put it back.
		switch(elcode){
			case 1:
				tmp = circumference;
				break;
			case 2:
				tmp = power;
				break;
			case 3:
				tmp = rpm;
				break;
			case 4:
				dTmp = dpi;
				break;
			case 5:
				tmp = specEnergy;
				break;
			case 6:
				dTmp = noOfBeams;
				break;
		}
		try{
			// Circumference, power, rpm and energy are parsed as decimals after Converter.getText,
			// while dpi and beams use Integer.parseInt, so an entry such as 2.5 is rejected there.
			if((elcode != 4) & (elcode != 6)){
				double x = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
				// Only the circumference is converted from the display unit to millimetres before
				// it is stored.
				if(elcode == 1)disp = Converter.UnitTomm(x, ep.prop.unit);
				else disp = x;
			}
			else{
				int dx = Integer.parseInt(tf.getText());
				dDisp = dx;
			}
			// check minus
			switch(elcode){
				case 1:
					circumference = disp;
					if(circumference < 0)throw new NumberFormatException();
					break;
				case 2:
					power = disp;
					if(power < 0)throw new NumberFormatException();
					break;
				case 3:
					rpm = disp;
					if(rpm < 0)throw new NumberFormatException();
					break;
				case 4:
					dpi = dDisp;
					// dpi also rejects zero, because the advance divides 25.4 by it.
					if(dpi <= 0)throw new NumberFormatException();
					break;
				case 5:
					specEnergy = disp;
					if(specEnergy < 0)throw new NumberFormatException();
					break;
				case 6:
					noOfBeams = dDisp;
					if(noOfBeams < 0)throw new NumberFormatException();
					break;
			}
			tst = true;
		}
		catch(NumberFormatException e){
			// Negative values are thrown inside the try block and land here too, so the model
			// value goes back to what it was.
			if(elcode != 4)
				disp = tmp;
			else dDisp = dTmp;
			switch(elcode){
				case 1: circumference = tmp;
					break;
				case 2: power = tmp;
					break;
				case 3: rpm = tmp;
					break;
				case 4: dpi = dTmp;
					break;
				case 5: specEnergy = tmp;
					break;
				case 6: noOfBeams = dTmp;
					break;
			}
			tst = false;
		}
		// The circumference, whether accepted or put back, is passed on to the other two panels.
		if(elcode == 1){
			double x = Converter.mmToUnit(disp, ep.prop.unit);
			String wert = Converter.formatDouble(x, ep.displayDigits, ep.post);
			ep.sP.setCircumference(circumference);
			ep.sR.setCircumference(circumference);
		}
		String wert;
		if((elcode == 4) | (elcode == 6))
			wert = Converter.formatInt(dDisp, ep.displayDigits);
		else
			wert = Converter.formatDouble(disp, ep.displayDigits, ep.post);
		tf.setText(wert);
		// State only ever changes from false to true.
		if(!State)State = tst;
		ep.edit = ep.edit | tst;
		edit = edit | tst;
		
		// Every check, valid or not, ends in a new calculation of the mode's quantity.
		reCalculate();
	}
	
	private void reCalculate() {
		// recalculate
		if (mode == GETSPEC) {
			// In GETSPEC mode the new energy is also forwarded to both other panels.
			specEnergy = calculateEnergy();
			
			// setEnergy of all
			ep.sP.setEnergy(specEnergy);
			// In the other modes nothing is sent to the other panels from here.
			ep.sR.setEnergy(specEnergy);
			
		} else if (mode == GETRPM) { // get rpm
			rpm = calculateRpm();
			
		} else if (mode == GETPOWER) { // get power
			power = calculatePower();
			
		}
		
		// The display and the button states are refreshed after whichever quantity was computed.
		setValues();
		
	}//private void reCalculate()
	
	//** Setters **
	public void setEnergy(double v){
		// These setters store the value and redisplay it without calling reCalculate, so the
		// mode's derived quantity is not computed again.
		specEnergy = v;
		setValues();
	}
	
	public void setRPM(double v){
		rpm = v;
		setValues();
	}
	
	public void setPower(double v){
		power = v;
		setValues();
	}
	
	public void setCircumference(double v){
		circumference = v;
		setValues();
	}
	
	public void setBramNo(int v){
		// This updates noOfBeams and the ptf7 text through setValues, but not the selection in ch.
		noOfBeams = v;
		setValues();
	}

} //public CalcSpecEnergy

/*
 * Shows a modal dialog for choosing the beam count and two display flags of the owning
 * MotorDialog. The constructor builds a beam combo box, two checkboxes and OK/Cancel buttons, then
 * calls setValues while isChanging suppresses events. Edits are held in this object's fields, and
 * only OK copies them into md and md.mdef. When the beam count changed, OK also sends a
 * CMD_GLOBAL_PAR line and writes the beam info to the log. The line holds values from the quality
 * beam table when useSimpleTable is set, and -1 placeholders otherwise.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.Quality;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This Class is used to display parametres to the user. so early it checks the user-inputted values.
 * After errorchecking, they will be hand back to the MotorDialog-class.
 */
public class Setup extends JDialog implements ActionListener,  FocusListener,ItemListener{
	int no;
	// reads the variabels from the model  throuth md:
	MotorDialog md ;
	Helper hp;
	
	//Layout specific vars:
	JLabel la[] ;
	JLabel uni[];
	JTextField ptf[];
	JComboBox combo[] ;
	JButton bt;
	JButton bt1;
	JButton bt2;
	JCheckBox cb[];
	
	// data-vars:
	int beams ;
	double acrStart;
	
	boolean show_offset ;
	boolean interlockAutoDisplay ;
	boolean State;
	/**
	 * Stays true until the end of the constructor, so the ActionEvent that setValues triggers on
	 * the combo box neither sets beamChanged nor updates beams.
	 */
	boolean isChanging = true;
	
	/**
	 * Set only by a combo box selection. It decides whether OK sends and logs beam parameters.
	 */
	boolean beamChanged = false;
	
	/**a Dialog that is used to choose processing parameters*/
	public Setup(JFrame dw,String text) {
		// The third argument makes the dialog modal, so whoever opens it waits until OK or Cancel
		// hides it.
		super(dw,text,true);
		ptf = new JTextField[3] ;
		la = new JLabel[3] ;
		uni = new JLabel[3] ;
		cb = new JCheckBox[3];;
		combo = new JComboBox[3] ;
		md = (MotorDialog) dw;
		// The last argument is the negation of the aHelpM property.
		hp = new Helper(this,md.evo.glf,md.evo.def.aHelpDelay, !md.mProps.aHelpM);
		super.setLocation(100,50);
		
		// These are local copies, so Cancel leaves md.mdef unchanged.
		show_offset = md.mdef.show_offset;
		interlockAutoDisplay = md.mdef.interlockAutoDisplay;
		
		JPanel pane = new JPanel();
		pane.setFont(md.mProps.font);
		pane.setLayout(new BorderLayout());
		
		
		beams = md.beamNo;
		acrStart=md.mdef.acrStart;
		
		JPanel pinp = new JPanel();
		
		Vector elements = new Vector();
		
		//fill the dropdown-list with beams - depanding if the simple-table feature is used or not:
		if (md.useSimpleTable) {
			for (int i=0;i<md.maxBeams;i++) {
				Quality.Beamset bs= md.quality.getSimpleBeam(i+1, md.maxBeams, "abs_beamtable.qual");
				if (bs!=null) {
					if (i+1 <=bs.adv_beams) {
						elements.addElement(Integer.toString(i+1));
					}
				}
			}
		} else {
			for (int i=0;i<md.maxBeams;i++) {
				elements.addElement(Integer.toString(i+1));
			}
		}
		
		// Index 0 fills la[0] and combo[0]. The combo box exists even when the panel is not shown,
		// so setValues and setStrings still work.
		JPanel pbeam = getChoicePanel(0, md.evo.blang.getText(218), md.evo.blang.getHelp(125), elements);
		

		Jobs.Job job = md.model.jjp.getSelectedJob();
		boolean show = md.isShowBeamInfo(job,false);
		if (show) {
			pinp.add(pbeam);
		}
		

		pane.add(BorderLayout.NORTH,pinp);
		
		cb[0] = new JCheckBox(md.evo.blang.getText(291));
		pane.add(cb[0]);
		cb[0].addItemListener(this);
		cb[0].addMouseListener(new OHMouse(hp,md.evo.blang.getHelp(178)));
		cb[0].setSelected(show_offset);
		
		cb[0].setEnabled(true);
		// Adding the same checkbox again with WEST moves it out of CENTER, because a component can
		// sit in only one place in a container.
		pane.add(BorderLayout.WEST,cb[0]);
		
		
		cb[1] = new JCheckBox(md.evo.blang.getText(464));
		pane.add(cb[1]);
		cb[1].addItemListener(this);
		cb[1].addMouseListener(new OHMouse(hp,md.evo.blang.getHelp(238)));
		cb[1].setSelected(interlockAutoDisplay);
		
		cb[1].setEnabled(true);
		pane.add(BorderLayout.EAST,cb[1]);
		
		
		JPanel butt = new JPanel();
		bt = new JButton(md.evo.blang.getText(18));
		bt.addActionListener(this);
		bt.addMouseListener(new OHMouse(hp,md.evo.blang.getHelp(25)));
		butt.add(bt);
		bt.setEnabled(true);
		bt1 = new JButton(md.evo.blang.getText(19));
		bt1.addActionListener(this);
		bt1.addMouseListener(new OHMouse(hp,md.evo.blang.getHelp(26)));
		butt.add(bt1);
		bt1.setEnabled(true);
		pane.add("South",butt);
		
		if (md.evo.glf.setColors) {
			pane.setBackground(md.evo.glf.bg);
			pane.setForeground(md.evo.glf.fg);
			bt1.setBackground(md.evo.glf.cancol);
			bt.setBackground(md.evo.glf.okcol);
			butt.setBackground(md.evo.glf.bg);
			cb[1].setBackground(md.evo.glf.bg);
			cb[0].setBackground(md.evo.glf.bg);
			pinp.setBackground(md.evo.glf.bg);
		}
		
		
		getContentPane().add(pane);
		pack();
	
		// Selects the string of the current beam count. If that string is not in the list, the
		// non-editable combo box keeps its previous selection.
		setValues();
		isChanging = false;
		
	}
	
	/**
	Default TextField with Boarder and set background
	*/
	
	public JPanel getTextPanel(int nr, String latext,String otext, String unit) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		int border =2;
		p.setBorder(BorderFactory.createEmptyBorder(border,border,border,border));
		la[nr] = new JLabel(latext,JLabel.LEFT);
		p.add(BorderLayout.NORTH,la[nr]);
		
		// The field is Displaydigits columns wide.
		ptf[nr] = new JTextField("  ",md.evo.def.Displaydigits);
		ptf[nr].setBackground(md.evo.glf.tbg);
		
		ptf[nr].addActionListener(this);
		ptf[nr].addFocusListener(this);
		ptf[nr].addMouseListener(new OHMouse(hp,otext));
		la[nr].addMouseListener(new OHMouse(hp,otext));
		p.add(BorderLayout.CENTER,ptf[nr]);
		if (unit!=null) {
			uni[nr] = new JLabel(unit,JLabel.LEFT);
			p.add(BorderLayout.EAST,uni[nr]);
		}
		if (md.evo.glf.setColors) {
			p.setBackground(md.evo.glf.bg);
		}
		return p;
	}
	
	/**
	Default Combobox with Boarder
	*/
	public JPanel getChoicePanel(int nr, String latext, String otext, Vector elements) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		int border =2;
		p.setBorder(BorderFactory.createEmptyBorder(border,border,border,border));
		if (md.evo.glf.setColors) {
			p.setBackground(md.evo.glf.bg);
		}
		
		la[nr] = new JLabel(latext,JLabel.LEFT);
		p.add(BorderLayout.NORTH,la[nr]);
		combo[nr] = new JComboBox(elements);
		if (md.evo.glf.setColors) combo[nr].setBackground(md.evo.glf.cbg);
		combo[nr].addActionListener(this);
		combo[nr].addMouseListener(new OHMouse(hp,otext));
		la[nr].addMouseListener(new OHMouse(hp,otext));
		p.add(BorderLayout.CENTER,combo[nr]);
		
		return p;
	}
	
	public void setStrings() {
		la[0].setText(md.evo.blang.getText(218));
		bt.setText(md.evo.blang.getText(18));
		bt1.setText(md.evo.blang.getText(19));
	}
	
	public void setUnitJLabel() {}
	
	public void setValues() {
		// The number is converted to a string because the combo box entries are the strings built
		// in the constructor.
		String tmp = new Integer(beams).toString();
		combo[0].setSelectedItem(tmp);

	}
	public boolean getState() {
		// Becomes true once any checkInput succeeds and never goes back to false, because
		// checkInput ORs its result into it.
		return State;
	}
	
	/**
	user has clicked a button or pressed <ENTER> on a textfield.
	*/
	public void actionPerformed(ActionEvent ev ) {
		//ignore event when we are currently inserting data:
		if (isChanging ){return;}
		// OK copies every held value, even unchanged ones, into md and md.mdef before deciding
		// whether to send anything.
		if (ev.getSource()==bt) {
			// user has clicked <OK>
			md.mdef.show_offset = show_offset;
			md.mdef.interlockAutoDisplay= interlockAutoDisplay;
			md.beamNo = beams;
			md.mdef.acrStart = acrStart;
			
			String Sbal="";
			String SPhase="";
			
			if (md.useSimpleTable & beamChanged) {
				//setting beams and all other beam-values:
				Quality.Beamset bs = md.quality.getSimpleBeam(md.beamNo, md.maxBeams, "abs_beamtable.qual");
				// md.bs is overwritten even when the lookup returns null.
				md.bs = bs;
				
				if (bs!=null) {
					// send a line of beam-specific parameters
					String send = "BEAMS="+bs.beam+" RELOAD="+bs.reload + " WEAVE="+bs.weave +" JITTER="+bs.jitter;
					if (bs.balance !=null) {
						Sbal = Converter.getValuesAsString(bs.balance);
					}
					send+=" BALANCE="+Sbal;
					if (bs.phase !=null) {
						 SPhase =Converter.getValuesAsString(bs.phase);
					}
					send+=" PHASE="+SPhase;
					System.out.println("Setup.actionPerformed() send="+send);
					md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR,send);
				} else {
					String [] txt = new String[4];
					txt[0] = "Unable to set the new beam no:"+md.beamNo;
					md.quality.printVector(txt,1);
					md.Alarm(txt, Alarmbox.ALARM, null);
							
				}
				// log the received parameters : (will happen in any case)
				md.log.writeLog("#-#-#-#-#- Beam-info: -#-#-#-#-#-#");
				// The log block is written whether or not a Beamset was found. Without one, it has
				// no beams line and shows empty balance and phase.
				md.log.writeLog("Beam manually selected by user: (using simple_table)");
				if (bs!=null) {
					md.log.writeLog("beams="+bs.adv_beams+" reload="+bs.reload +" weave="+bs.weave + " jitter="+bs.jitter);
				}
				md.log.writeLog("balance="+Sbal);
				md.log.writeLog("phase="+SPhase);
				md.log.writeLog("#-#-#-#-#-#-#-#-#-#-#-#");
				
			} else {
				//setting beams and all other parameters:
				if (beamChanged) {
					// Without the beam table, only the beam number is real, and the other values
					// are sent as -1 or left empty.
					md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR,"BEAMS="+md.beamNo+" RELOAD=-1 WEAVE=-1 JITTER=-1 BALANCE= PHASE=");
					// log the received beaminfo:
					md.log.writeLog("#-#-#-#-#- Beam-info: -#-#-#-#-#-#");
					md.log.writeLog("Beam manually selected by user: (no beam-translation)");
					md.log.writeLog("beams="+md.beamNo);
					md.log.writeLog("#-#-#-#-#-#-#-#-#-#-#-#");
					
				}
			}
			

			
			// Hiding the dialog ends the modal wait of whoever opened it.
			setVisible(false);
		} else if (ev.getSource()==bt1) {
			// user has clicked <CANCEL>
			setVisible(false);
		} else if ( ev.getSource()== ptf[0] | ev.getSource()==ptf[1]) {
			// Pressing Enter in a text field validates it the same way as losing focus.
			checkInput((JTextField)ev.getSource());
		} else if (ev.getSource()==combo[0]) {
			String item = combo[0].getSelectedItem().toString();
			// The item strings are the beam numbers added in the constructor. Choosing an entry
			// marks the beam count as changed even if it is the same number.
			beams = Converter.getInt(item, 0);
			beamChanged = true;
		}
		
		
	}
	
	
	
	public void itemStateChanged(ItemEvent e) {
		// Any checkbox change stops a pending help popup first.
		if (hp!=null){hp.stopHelp();}
		 int state = e.getStateChange();
		 if (e.getSource()== cb[0]) {
		 	show_offset = (state == ItemEvent.SELECTED);
		 }
		 if (e.getSource()== cb[1]) {
		 	interlockAutoDisplay = (state == ItemEvent.SELECTED);
		 }
		 
	}
	
	public void focusGained(FocusEvent e){   // FocusGained
    	((JTextField)e.getSource()).selectAll();
   }
    
    /**
   * Checks the input of the text-field when it loses the focus.
   */
  public void focusLost(FocusEvent e) {
		JTextField tf = (JTextField)e.getSource();
		// Leaving a field validates it and rewrites its text.
		checkInput(tf);
	}
	
	
	/**
	 * Check the text-input of the user
	 * @param tf the referring text-field containing the user-input
	 */
	private void checkInput(JTextField tf) throws NumberFormatException  {
		double x ;
		double dtmp =0;
		int tmp=0;
		int disp =0;
		boolean tst = false;
		// identify the calling data-field:
		int sw = -1;
		if (tf == ptf[0]) {
			sw = 1;
		} else if (tf == ptf[1]) {
			sw = 2;
		}
		
		// the help is stopped, when leaving the text-field
		if (hp!=null) { hp.setDelay(1);hp.stopHelp();}
		
		
		// get the old reference-value:
		switch (sw) {
			case 1 :
				// The old values are saved so they can be restored in the catch block.
				tmp = beams;
				break;
				
			case 2 :
				dtmp = acrStart;
			
				break;
		}
		try	{
			// read the user-input into x:
			if (sw ==1) {
				// The beam field accepts only integers, so "3.5" throws NumberFormatException and
				// the old count is restored.
				x = (double)Integer.parseInt(tf.getText()) ;
				disp = (int) x;
			} else {
				x = Double.valueOf(tf.getText()).doubleValue();
				
			}
			
			// now check the value depending on the sender
			switch (sw) {

				case 1 :
					beams = (int)x;
					// Counts below 1 are rejected. Counts above maxBeams are clamped, so with
					// maxBeams 8 an input of 12 gives beams 8 and shows "8".
					if (beams<1) {
						throw (new NumberFormatException());
					} 
					if (beams>md.maxBeams) {
						beams = md.maxBeams;
						disp = beams;
					}
				break;
				
				case 2 :
					// The input is converted from the display unit to millimetres, and a result
					// above maxAcross is rejected.
					acrStart = Converter.UnitTomm(x, md.evo.def.unit);
					if (acrStart>md.maxAcross) {throw (new NumberFormatException());}
				break;
				
			}
			
			tst=true;
		}	catch (NumberFormatException e) 	{
        	// on error load the old value
        	disp = tmp;
        	
        	// resolve the sender
        	switch (sw) {
				case 1:
					beams =tmp; break;
				case 2:
					acrStart = dtmp; break;
        	}
        	tst = false;
        }
        
        // Reset the display to the new valid state
        String wert ;
        if (sw == 1) {
			// The beam field is reformatted with Displaydigits, and the other field shows acrStart
			// in display units.
			wert = new Converter().formatInt(disp,md.evo.def.Displaydigits);
		} else {
			wert = md.formatUValue(acrStart);
		}
		tf.setText(wert);
		
		State |= tst;
    }

}

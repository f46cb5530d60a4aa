/*
 * Edits the color mode and mirror flags of the current image, with an ImageSelector above one row
 * of controls. The combo box, text field and two check boxes read and write the shared Bitblt.dot
 * arrays at index Bitblt.dot.imageNr, and each user edit sets bit.edit. While isChanging is true
 * the listeners ignore events. It is true from construction until the constructor ends, and it is
 * raised again while setChoice and setValues fill in values programmatically.
 */
package com.dorviza.dfs.grapholas.Bit;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InputPanel extends JBorderPanel implements ActionListener, ItemListener, FocusListener {
	private static final long serialVersionUID = 1523205379820134395L;
	private Bitblt bit;
	private ImageSelector bnp;
	private JLabel la8;	
	private JTextField tf8;
	private JComboBox<String> ch;	
	private JCheckBox cb3;
	private JCheckBox cb4;
	/**
	 * Starts true so that events fired while the constructor builds and preselects the controls
	 * are ignored; the constructor clears it as its last step.
	 */
	private boolean isChanging=true;
	
	public InputPanel(Bitblt bit) {
		this.bit=bit;
		
		int digits=Properties.Displaydigits;
		this.bit=bit; 
		int no=Bitblt.dot.imageNr;
		// A negative imageNr, as newJob leaves it, is read as image 0 for the array lookups below.
		if (no<0) no=0;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new BorderLayout());
		JPanel pane=new JPanel();
		pane.setBackground(bit.glf.bg);
		pane.setForeground(bit.glf.fg);
		setThickness(1);
		pane.setLayout(gridbag);
		c.fill=GridBagConstraints.NONE;
		c.weightx=1;
		c.weighty=1;
		c.gridwidth=1;
		c.gridheight=1;
		int min=4;
		int ygap=2; 
		c.insets=new Insets(ygap, 0, min, 0);
		bnp=new ImageSelector(bit);	
		add(bnp,BorderLayout.NORTH);
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.EAST;
		la8=new JLabel(bit.blang.getText(11)+" ",SwingConstants.RIGHT);
		gridbag.setConstraints(la8, c);
		pane.add(la8);
		c.gridx=1;
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		ch=new JComboBox<String>(); 
		ch.setBackground(this.bit.glf.cbg);
		setChoice();
		gridbag.setConstraints(ch, c);
	    ch.addActionListener(this);
		pane.add(ch);

		c.gridx=2;
		c.gridy=0;
		tf8=new JTextField(Bitblt.dot.color[no],digits);
		tf8.setBackground(this.bit.glf.tbg);
		gridbag.setConstraints(tf8, c);
		pane.add(tf8);
		tf8.addActionListener(this);
		tf8.addFocusListener(this);
        // The color text is editable only for the third entry, "other"; "normal" and "invert" are
        // fixed names set from the combo box.
        if (ch.getSelectedIndex()>1)
			tf8.setEnabled(true);
		else
			tf8.setEnabled(false);
		
		c.gridx=3;
		c.gridy=0;
		c.anchor=GridBagConstraints.CENTER;
		cb3=new JCheckBox(bit.blang.getText(15));
		cb3.setBackground(this.bit.glf.bg);
		gridbag.setConstraints(cb3, c);
		pane.add(cb3);
		cb3.setSelected(Bitblt.dot.mirrorX[no]);
		cb3.addItemListener(this);

		c.gridx=4;
		c.gridy=0;
		c.anchor=GridBagConstraints.CENTER;
		cb4=new JCheckBox(bit.blang.getText(16));
		cb4.setBackground(this.bit.glf.bg);
		gridbag.setConstraints(cb4, c);
		pane.add(cb4);
		cb4.setSelected(Bitblt.dot.mirrorY[no]);
		cb4.addItemListener(this);
		add(pane,BorderLayout.CENTER);
		isChanging=false;
	 }
	 
	 public void focusGained(FocusEvent e) {
		 ((JTextField)e.getSource()).selectAll();
		 
	 }
	 
	 public void focusLost(FocusEvent e) {
		 checkEvent(e.getSource());
	 }
	 
	 public void actionPerformed(ActionEvent ev) {
		 Object o=ev.getSource();
		 // Indexes 0 and 1 store the fixed names, but choosing "other" keeps the current string.
		 // Switching from "invert" to "other" therefore shows "invert" in the now enabled field
		 // until the user types a new value.
		 if (o==ch) { // choice
			 if (this.isChanging)
				 return;
			 int no=Bitblt.dot.imageNr;
			 System.out.println("InputPanel: choice changed item: "+this.ch.getSelectedIndex());
			 
			 if (this.ch.getSelectedIndex()==0)
			 	Bitblt.dot.color[no]="normal";
			 else if (this.ch.getSelectedIndex()==1)
				Bitblt.dot.color[no]="invert";
			 bit.edit=true;
			 
			 if (this.ch.getSelectedIndex()>1)
				 tf8.setEnabled(true);
			 else
				 tf8.setEnabled(false);
			 tf8.setText(Bitblt.dot.color[no]);
		 } else if (o==tf8) { // field
			 checkEvent(tf8);
		 }
    }
	
	 /**
	  * Reached on Enter and on focus loss, so leaving the field also commits its text as the
	  * current image's color. The selection left by focusGained is cleared first.
	  */
	 public void checkEvent(Object o) {
		 if (this.isChanging)
			 return;
		int no=Bitblt.dot.imageNr;
		int digits=Properties.Displaydigits;
		JTextField tf=(JTextField)o;
		tf.select(0,0);	
		if (tf==tf8) {
			Bitblt.dot.color[no]=tf.getText();
			bit.edit=true;
			return;
		}
	 }
	 
	/**
	 * Any stored color other than "normal" or "invert" selects "other". isChanging is restored to
	 * its previous value rather than cleared, so calls from the constructor stay guarded.
	 */
	private void setChoice() {
		boolean was=isChanging;
		isChanging=true;
		ch.removeAllItems();
		ch.addItem("normal");
		ch.addItem("invert");
		ch.addItem("other");
		int no=Bitblt.dot.imageNr;
		if (no<0) no=0;
		if (Bitblt.dot.color[no].equals("normal")) 
			ch.setSelectedIndex(0);
		else if (Bitblt.dot.color[no].equals("invert")) 
			ch.setSelectedIndex(1);
		else 
			ch.setSelectedIndex(2);
		isChanging=was;
	}
	
	public void showstatus(int no) {
		if (bnp!=null)
			bnp.showstatus(no);
	}
	
	public void updateDisplay(int no) {
		if (this.isChanging)
			return;
		if (bnp!=null)
			bnp.updateDisplay(no);
	}

	public void setStrings() {
        la8.setText(bit.blang.getText(11));	
        cb3.setText(bit.blang.getText(15));
        cb4.setText(bit.blang.getText(16));
        if (bnp!=null)
        	bnp.setStrings(); 
	}
	 
	public void setUnitLabel() {
		if (bnp!=null)
			bnp.setUnitLabel();
	}
	 
	/**
	 * setChoice guards itself, but the check boxes are guarded here because setSelected fires
	 * itemStateChanged on a state change, which would mark the job edited.
	 */
	public void setValues(int no) {
		if (no<0) no=0;
		setChoice();
		if (ch.getSelectedIndex()>1)
			tf8.setEnabled(true);
		else
			tf8.setEnabled(false);
		tf8.setText(Bitblt.dot.color[no]);
		boolean was=isChanging;
		isChanging=true;
		cb3.setSelected(Bitblt.dot.mirrorX[no]);
		cb4.setSelected(Bitblt.dot.mirrorY[no]);
		isChanging=was;
		if (bnp!=null)
			bnp.setValues(no);
	}

	public void itemStateChanged(ItemEvent e) {
		if (this.isChanging)
			return;
		int no=Bitblt.dot.imageNr;
		int state=e.getStateChange();
		bit.edit=true;
		if (e.getSource()==cb3) {
			// Any change other than ItemEvent.SELECTED clears the flag.
			Bitblt.dot.mirrorX[no]=(state==ItemEvent.SELECTED);
		} else if (e.getSource()==cb4) {
			Bitblt.dot.mirrorY[no]=(state==ItemEvent.SELECTED);
		}
	}

	public void setEnable(boolean st) {
		System.out.println("-------------->>>> setEnable st="+st);
		this.setEnableState(st);
		enableChildren(st);
	}

	public void enableChildren(boolean b) {
		boolean st=b;
		Color tbg;
		if (st)
			tbg=bit.glf.tbg;
		else
			tbg=bit.glf.bg;
		// Even when enabling, the text field stays disabled unless "other" is selected. The
		// background switches between the glf text color and the panel color.
		tf8.setEnabled(st && ch.getSelectedIndex()>1);
		tf8.setBackground(tbg);
		ch.setEnabled(st);
		cb3.setEnabled(st);
		cb4.setEnabled(st);
		bnp.setEnable(st);
	}


}

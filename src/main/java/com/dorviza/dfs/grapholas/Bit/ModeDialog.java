/*
 * Modal settings dialog that edits five boolean flags, a log file name and a memo size, all held
 * in the shared Bitblt.dot object. Ticking a checkbox, or pressing Enter in a text field, writes
 * straight into Bitblt.dot. The first change to each setting also stores its prior value in a
 * private field. The OK button keeps the live values, while the other button puts every stored
 * value back. Both buttons then clear the stored values and hide the dialog.
 */
package com.dorviza.dfs.grapholas.Bit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ModeDialog extends Dialog implements ActionListener
{

	/**
	 * The owning frame, cast in the constructor, so the frame passed in must be a Bitblt or a
	 * ClassCastException is thrown.
	 */
	Bitblt parent;

	Button b1;
	Button b2;

	static Panel p1;
	GridBagLayout grid;
	GridBagConstraints c;
	Label la5,la6;
	Checkbox cb1,cb2,cb3,cb4,cb5;
	TextField tf5,tf6;

	// values saved before the first change, restored on cancel; -1 / null = unchanged
	private int mr=-1;
	private int mz=-1;
	private int mv=-1;
	private int mp=-1;
	private int mm=-1;
	private int memos=-1;
	private String protfile=null;

	public ModeDialog( Frame frame ) 
	{
		// The blank title is a placeholder until parent has been cast and the localized title can
		// be fetched.
		super(frame, "                               ", true);
		parent= (Bitblt)  frame;
		super.setTitle(parent.blang.getText(44));
		super.setLocation(parent.bitdef.molocx,parent.bitdef.molocy);

		Color bg =parent.dProp.mobgcol;
		setBackground(bg);

		Color fg=parent.dProp.mofgcol;
		setForeground(fg);
		
		p1 = new Panel();
		grid = new GridBagLayout();
		c = new GridBagConstraints();
		// One constraints object is reused for every widget, so anchor and gridwidth carry over
		// until reassigned.
		c.weightx = 1.0;	
		c.weighty = 1.0;	
		c.gridwidth = 1;	
		c.gridheight = 1;	

		p1.setFont(parent.dProp.font);
		p1.setLayout(grid);
		
		c.anchor = GridBagConstraints.WEST;

		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		cb1 = new Checkbox(parent.blang.getText(47));
		grid.setConstraints(cb1,c);
		p1.add(cb1);
		cb1.setState(Bitblt.dot.rest);
		cb1.addItemListener(new CBListener());
		
		c.gridx=1;
		c.gridy=0;
		cb2 = new Checkbox(parent.blang.getText(48));
		grid.setConstraints(cb2,c);
		p1.add(cb2);
		cb2.setState(Bitblt.dot.compr);
		cb2.addItemListener(new CBListener());

		c.gridx=2;
		c.gridy=0;
		cb3 = new Checkbox(parent.blang.getText(49));
		grid.setConstraints(cb3,c);
		p1.add(cb3);
		cb3.setState(Bitblt.dot.verb);
		cb3.addItemListener(new CBListener());
		
		c.gridx=0;
		c.gridy=1;
		cb4 = new Checkbox(parent.blang.getText(50));
		grid.setConstraints(cb4,c);
		p1.add(cb4);
		cb4.setState(Bitblt.dot.prot);
		cb4.addItemListener(new CBListener());

		// GridBag places by gridx, not by add order, so row 1 reads cb4, then la5, then tf5,
		// though tf5 is added first.
		c.gridx=2;
		c.gridy=1;
		c.anchor = GridBagConstraints.CENTER;
		tf5= new TextField(Bitblt.dot.protokoll,Properties.Displaydigits);
		grid.setConstraints(tf5,c);
		p1.add(tf5);
		tf5.addActionListener(new ModeTF5AListener());

		c.gridx=1;
		c.anchor = GridBagConstraints.WEST;
		la5=new Label(parent.blang.getText(51),Label.LEFT);
		grid.setConstraints(la5,c);
		p1.add(la5);
		
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=1;
		cb5 = new Checkbox(parent.blang.getText(52));
		grid.setConstraints(cb5,c);
		p1.add(cb5);
		cb5.setState(Bitblt.dot.Memo);
		cb5.addItemListener(new CBListener());

		c.gridx=1;
		c.gridy=2;
		c.anchor = GridBagConstraints.CENTER;
		tf6 = new TextField(Integer.toString(Bitblt.dot.Memosize),Properties.Displaydigits);
		grid.setConstraints(tf6,c);
		p1.add(tf6);
		tf6.addActionListener(new ModeTF6AListener());

		c.gridx=2;
		c.anchor = GridBagConstraints.WEST;
		la6=new Label(parent.blang.getText(53),Label.LEFT);
		grid.setConstraints(la6,c);
		p1.add(la6);
		
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 3;
		Color b1bg =parent.dProp.mobt1bgcol;
		Color b1fg=parent.dProp.mobt1fgcol;
		b1 = new Button(parent.blang.getText(45));
		b1.setBackground(b1bg);
		b1.setForeground(b1fg);
		grid.setConstraints(b1,c);
		p1.add(b1);
		b1.setEnabled(true);
		b1.addActionListener(this);

		Color b2bg =parent.dProp.mobt2bgcol;
		Color b2fg=parent.dProp.mobt2fgcol;
		c.gridx = 2;
		c.gridy = 3;
		b2 = new Button(parent.blang.getText(46));
		b2.setBackground(b2bg);
		b2.setForeground(b2fg);
		grid.setConstraints(b2,c);
		p1.add(b2);
		b2.setEnabled(true);
		b2.addActionListener(this);


		this.add("Center",p1);
		this.validate();
		pack();
	}

	/**
	 * Relabels the widgets after a language change. Buttons use their label as action command and
	 * CBListener matches item labels against getText. Without this call, OK would act as cancel
	 * and checkbox changes would be ignored.
	 */
	public void setStrings(){
		b1.setLabel(parent.blang.getText(45));
		b2.setLabel(parent.blang.getText(46));
		cb1.setLabel(parent.blang.getText(47));
		cb2.setLabel(parent.blang.getText(48));
		cb3.setLabel(parent.blang.getText(49));
		cb4.setLabel(parent.blang.getText(50));
		cb5.setLabel(parent.blang.getText(52));
		la5.setText(parent.blang.getText(51));
		la6.setText(parent.blang.getText(53));
	}

	/**
	 * Shows the memo-size and log-file fields, with their labels, only while their flag is set,
	 * and makes every checkbox mirror its flag.
	 */
	public void updateDisplay()
	{
		if (Bitblt.dot.Memo) {
			tf6.setText(Integer.toString(Bitblt.dot.Memosize));
			tf6.setVisible(true);
			la6.setVisible(true);
		}
		else{
			tf6.setVisible(false);
			la6.setVisible(false);
		}
		if (Bitblt.dot.prot) {
			tf5.setText(Bitblt.dot.protokoll);
			tf5.setVisible(true);
			la5.setVisible(true);
		}
		else{
			tf5.setVisible(false);
			la5.setVisible(false);
		}
		cb1.setState(Bitblt.dot.rest);
		cb2.setState(Bitblt.dot.compr);
		cb3.setState(Bitblt.dot.verb);
		cb4.setState(Bitblt.dot.prot);
		cb5.setState(Bitblt.dot.Memo);
	}

	public void actionPerformed(ActionEvent e)
	{
		String arg = e.getActionCommand();
		// A button's action command is its label, so any button other than the OK label restores
		// each setting changed since the last close. For example, if rest starts true and the user
		// unticks then reticks it, mr holds 1 from the first change, so cancel sets rest back to
		// true.
		if (!arg.equals(parent.blang.getText(45)))//OK
		{
			if(mm != -1) Bitblt.dot.Memo=mm==1;
			if(mr != -1) Bitblt.dot.rest=mr==1;
			if(mv != -1) Bitblt.dot.verb=mv==1;
			if(mp != -1) Bitblt.dot.prot=mp==1;
			if(mz != -1) Bitblt.dot.compr=mz==1;
			if(memos != -1) Bitblt.dot.Memosize=memos;
			if(protfile != null) Bitblt.dot.protokoll=protfile;
		}
		// Clearing on both paths makes the next showing record fresh originals.
		protfile=null;memos=-1;mm=-1;mr=-1;mv=-1;mp=-1;mz=-1;
		this.setVisible(false);
	}

	class ModeTF5AListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			String arg = e.getActionCommand();
			// Runs on Enter, and only the first edit stores the original name, so repeated edits
			// still restore the value from before the first change.
			if(protfile==null) protfile=Bitblt.dot.protokoll;
			Bitblt.dot.protokoll=arg;
		}
	}

	class ModeTF6AListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			String arg = e.getActionCommand();
			if(memos==-1) memos=Bitblt.dot.Memosize;
			// Non-numeric text makes parseInt throw NumberFormatException, which leaves Memosize
			// as it was while memos already holds it.
			Bitblt.dot.Memosize=Integer.parseInt(arg);
		}
	}

	class CBListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			int state = e.getStateChange();
			// For a Checkbox, getItem gives its label, so each box is identified by its current
			// localized text.
			String item=e.getItem().toString();
			if (item.equals(parent.blang.getText(47))) {
				if(mr == -1) mr=Bitblt.dot.rest?1:0;
				Bitblt.dot.rest=(state==ItemEvent.SELECTED);
			}
			else if (item.equals(parent.blang.getText(48))){
				if(mz == -1) mz=Bitblt.dot.compr?1:0;
				Bitblt.dot.compr=(state==ItemEvent.SELECTED);
			}
			else if (item.equals(parent.blang.getText(49))){
				if(mv == -1) mv=Bitblt.dot.verb ?1:0;
				Bitblt.dot.verb=(state==ItemEvent.SELECTED);
			}
			else if (item.equals(parent.blang.getText(50))){
				// Toggling prot or Memo also shows or hides the matching text field and label.
				if(mp == -1) mp=Bitblt.dot.prot?1:0;
				Bitblt.dot.prot=(state==ItemEvent.SELECTED);
				updateDisplay();
			}
			else if (item.equals(parent.blang.getText(52))) {
				if (mm==-1) mm=Bitblt.dot.Memo?1:0;
				Bitblt.dot.Memo=(state==ItemEvent.SELECTED);
				updateDisplay();
			}
		}
	}



}

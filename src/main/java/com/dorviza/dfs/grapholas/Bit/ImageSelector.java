/*
 * A Swing panel that shows the image list from Bitblt.dot in a combo box, the type of the selected
 * image, and its width and height converted from mm into the user's unit. Choosing an entry sets
 * Bitblt.dot.imageNr, refreshes these labels and then calls bit.setValues. The isChanging flag
 * stops the combo's own action events from acting as user choices while the panel rebuilds or
 * fills itself.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ImageSelector extends JBorderPanel implements ActionListener {
	
	private Bitblt bit;

	private JLabel la16,   la24,la18,la21,la19,la20;
	private JLabel         lau19,lau20;
	private JComboBox<String> ch2;
	/**
	 * Starts true so that events fired while the constructor fills the combo are ignored; it is
	 * cleared at the end of the constructor.
	 */
	private boolean isChanging=true;

	public ImageSelector(Bitblt bit) {
		this.bit=bit;
		String unit=bit.bitdef.unit;
		int digits=Properties.Displaydigits;
		int post=Properties.Post;
		double d;
		
		this.bit=bit;
		// The type and size labels read this slot, so imageNr must be a valid array index when the
		// panel is built.
		int no=Bitblt.dot.imageNr;
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		
		JPanel pane=this;
		
		pane.setLayout(gridbag);
		
		c.fill 		= GridBagConstraints.BOTH;
		c.weightx 	= 1.0;
		c.weighty 	= 1.0;
		c.gridwidth = 1;
		c.gridheight=1;
		
	/*
	 *  First line ImageFile combo field  and type		
	 */		
		int min=4;
		int ygap=2;
		c.gridx	= 0;
		c.gridy	= 0;
		c.insets = new Insets(ygap,0,min,0);
		la16 	= new JLabel(bit.blang.getText(27),SwingConstants.LEFT);
		gridbag.setConstraints(la16, c);
		pane.add(la16);
		
		
		c.gridx	= 1;
		c.gridy	= 0;

		ch2 = new JComboBox<String>();
		ch2.setBackground(bit.glf.cbg);
		for(int i=0;i<Bitblt.dot.NumberOfImages;i++)
			ch2.addItem(Bitblt.dot.inames[i]);
		if((Bitblt.dot.NumberOfImages > 0) && (ch2!=null))
			ch2.setSelectedIndex(Bitblt.dot.imageNr);
		gridbag.setConstraints(ch2, c);
		pane.add(ch2);
		ch2.addActionListener(this);
		
		c.gridx	= 2;
		c.gridy	= 0;
		// The text id is 71 plus the image type; for example, type 2 shows text 73.
		la24 	= new JLabel(bit.blang.getText(71+Bitblt.dot.Imagetype[no]),SwingConstants.CENTER);
		la24.setBackground(bit.glf.bg);
		
		gridbag.setConstraints(la24, c);
		pane.add(la24);
		
		c.gridx	= 3;
		c.gridy	= 0;
		la18 	= new JLabel(bit.blang.getText(59)+" ",SwingConstants.RIGHT);
		gridbag.setConstraints(la18, c);
		pane.add(la18);

		c.gridx	= 4;
		c.gridy	= 0;
		// Sizes are stored in mm and are shown in the unit from the user defaults.
		d=Converter.mmToUnit(Bitblt.dot.Imagesize[no][0], unit);	
		la19  	= new JLabel(Converter.formatDouble(d,digits,post),SwingConstants.LEFT);
		la19.setBackground(bit.glf.bg);
		gridbag.setConstraints(la19, c);
		pane.add(la19);

		c.gridx	= 5;
		c.gridy	= 0;
		lau19	= new JLabel(unit,SwingConstants.LEFT);
		gridbag.setConstraints(lau19, c);
		pane.add(lau19);		

		c.gridx	= 3;
		c.gridy	= 1;
		c.insets	= new Insets(0,0,min,0);
		la21 	= new JLabel(bit.blang.getText(60)+" ",SwingConstants.RIGHT);
		gridbag.setConstraints(la21, c);
		pane.add(la21);

		c.gridx	= 4;
		c.gridy	= 1;
		d=Converter.mmToUnit(Bitblt.dot.Imagesize[no][1], unit);	
		la20  	= new JLabel(Converter.formatDouble(d,digits,post),SwingConstants.LEFT);
		la20.setBackground(bit.glf.bg);
		gridbag.setConstraints(la20, c);
		pane.add(la20);

		c.gridx	= 5;
		c.gridy	= 1;
		lau20	= new JLabel(unit,SwingConstants.LEFT);
		gridbag.setConstraints(lau20, c);
		pane.add(lau20);		
		isChanging=false;
	
		}
	
	/**
	 * removeAllItems and addItem can fire action events; isChanging makes actionPerformed ignore
	 * them while the list is rebuilt.
	 */
	public void showstatus(int no) {
		isChanging=true;
		ch2.removeAllItems();
		for(int i=0;i<Bitblt.dot.NumberOfImages;i++)
			ch2.addItem(Bitblt.dot.inames[i]);
		if((Bitblt.dot.imageNr>=0) && (Bitblt.dot.NumberOfImages >0)) ch2.setSelectedIndex(no);
		isChanging=false;
	}
	
	/**
	 * Does nothing while this panel or the main Bitblt window is changing. The combo is hidden
	 * when there are no images, but the labels stay visible whenever the count is above -1, which
	 * includes 0.
	 */
	public void updateDisplay(int no) {
		
		if(isChanging || bit.isChanging) return;
		if(Bitblt.dot.NumberOfImages <= 0)
			ch2.setVisible(false);
		else
			ch2.setVisible(true);	

		boolean show=Bitblt.dot.NumberOfImages>-1;
		
		la18.setVisible(show);
		la19.setVisible(show);
		la20.setVisible(show);
		lau19.setVisible(show);
		la21.setVisible(show);
		lau20.setVisible(show);		
		la24.setVisible(show);


		validate();
	}
	public void setStrings() {
		la16.setText(bit.blang.getText(27));
		la18.setText(bit.blang.getText(59));
		la21.setText(bit.blang.getText(60));
		// The type text follows the current imageNr, not a slot passed in.
		la24.setText(bit.blang.getText(71+Bitblt.dot.Imagetype[Bitblt.dot.imageNr]));
	}
    public void setUnitLabel() {
    	String unit=bit.bitdef.unit;
   	
    	lau19.setText(unit);
    	lau20.setText(unit);
    }
    public void setValues(int no) {
    	
    	int digits=Properties.Displaydigits;
    	int post=Properties.Post;
    	String unit=bit.bitdef.unit;
    	double d;
    	
    	
    	d=Converter.mmToUnit(Bitblt.dot.Imagesize[no][0], unit);	
    	la19.setText(Converter.formatDouble(d,digits,post));
    	
    	d=Converter.mmToUnit(Bitblt.dot.Imagesize[no][1], unit);	
    	la20.setText(Converter.formatDouble(d,digits,post));
    	
		la24.setText(bit.blang.getText(71+Bitblt.dot.Imagetype[no]));
		
		// The selection is set only when there is more than one entry to choose from.
		if(Bitblt.dot.NumberOfImages > 1) ch2.setSelectedIndex(no);

    	updateDisplay(no);
    }

    /**
     * The selected index becomes the shared imageNr. This panel is refreshed before the rest of
     * the window, which gets the same slot through bit.setValues.
     */
    public void actionPerformed(ActionEvent e) {
		if(isChanging) return;
			if(e.getSource()==ch2) {
				Bitblt.dot.imageNr=ch2.getSelectedIndex();
				setValues(Bitblt.dot.imageNr);
				bit.setValues(Bitblt.dot.imageNr);
			}
	}
    
    /**
     * Applies the state through JBorderPanel's setEnableState and also to the combo box.
     */
    public void setEnable(boolean st) {
    	setEnableState(st);
    	enableChildren(st);
    }
	
	public void enableChildren(boolean b) {
		
		ch2.setEnabled(b);
	}

}

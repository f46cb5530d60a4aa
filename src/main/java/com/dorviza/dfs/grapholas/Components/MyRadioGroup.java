/*
 * Turns each entry of a RadioModel into a button in one ButtonGroup and writes clicks back to the
 * model as the chosen index. String labels become JRadioButtons; any other label is taken as an
 * ImageIcon and becomes a JToggleButton, with text when the model supplies it. The first selection
 * comes from the model. State changes from the model enable buttons one by one and refresh their
 * text labels.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class MyRadioGroup extends ButtonGroup 
    implements ActionListener,ValueChangeListener,StateChangeListener {

    RadioModel dm;
    public AbstractButton[] rb;
    
    public MyRadioGroup(RadioModel dm){
		
        
		this.dm=dm;
		// One slot per model entry; a label that is neither a String nor an ImageIcon fails the
		// cast below.
		rb=new AbstractButton[dm.size()];
		for (int i=0;i<this.dm.size();i++) {
            Object label=dm.getLabel(i);
            if(label instanceof String){
                rb[i] = new JRadioButton((String)label);
            }else{ 
                if(!dm.hasIconText()) rb[i] = new JToggleButton((ImageIcon)label);
                else rb[i] = new JToggleButton(dm.getIconTextAt(i),(ImageIcon)label);
                GLF.setSelectedImage(rb[i]);
            }
			rb[i].addActionListener(this);
			add(rb[i]);
		}	
        for (int i=0;i<this.dm.size();i++){
            String tip=dm.getToolTipText(i);
            if(tip!=null) rb[i].setToolTipText(tip);
                       
        }
		this.dm=dm;
		setSelectedIndex(dm.getSelectedIndex());
        dm.addChangeListener(this);
        dm.addStateListener(this);
		
	}
    //the selectbuttons only!
    public void setIcon(ImageIcon i,int index){
        // Radio buttons are also JToggleButtons, so they have to be excluded explicitly to reach
        // only the icon buttons.
        if(rb[index] instanceof JToggleButton && !(rb[index] instanceof JRadioButton)){
            rb[index].setIcon(i);
            GLF.setSelectedImage(rb[index]);
        }
    }
    public void setVerticalOrientation(){
		for(int i=0;i<rb.length;i++){
            rb[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            rb[i].setHorizontalTextPosition(SwingConstants.CENTER);
        }
	}	

    public void stateChanged(StateChangeEvent e){
        RadioModel rm=(RadioModel)e.getSource();
        for(int i=0;i<rb.length;i++){
            boolean b=rm.isEnabled(i);
            rb[i].setEnabled(b);
            Object label=rm.getLabel(i);
            // Only String labels are read again; icon buttons keep their images.
            if(label instanceof String)rb[i].setText((String)label);
            
        }
    }
	private void changeVal(int sel){	    
	    try{
		// Any exception from the model is discarded, so a rejected index leaves the model as it
		// was and gives no message.
		dm.setValue(new Integer(sel));
	    }catch(Exception e){}
	}
    public void setSelectedIndex(int i){ 	
        for(int sel=0;sel<rb.length;sel++) 
            rb[sel].setSelected(sel==i); 
    }

    public void valueChanged(ValueChangeEvent e){
    }
	
    public void actionPerformed(ActionEvent e){
        Object o=e.getSource();
        int sel=-1;
        // Matches the event source by identity; a source that is none of the buttons leaves sel at
        // -1, and nothing is sent.
        for(int i=0;i<rb.length;i++) if (o==rb[i]) sel=i;
        if(sel>-1)changeVal(sel);
    }
    public void addChangeListener(ValueChangeListener l){
        dm.addChangeListener(l);
    }
}

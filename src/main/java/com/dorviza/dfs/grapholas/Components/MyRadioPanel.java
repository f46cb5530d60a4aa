/*
 * Lays out the buttons of a MyRadioGroup inside a panel whose titled border shows the model's
 * label text. On each state change the border is built again: a black line while the model is
 * enabled and a red one while it is disabled. The title is read from the model again each time.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class MyRadioPanel extends JPanel implements StateChangeListener {
    public MyRadioGroup group;
    /**
     * Pixels of empty space between the line border and the buttons on every side.
     */
    int gap=2;
   
	public MyRadioPanel(RadioModel dm){
        Border bdr=BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black,1),
				BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		setBorder(BorderFactory.createTitledBorder(bdr,dm.getLabelText()));
        group=new MyRadioGroup(dm);
        // The group owns the buttons and their mutual exclusion; the panel only lays them out.
        for(int n=0;n<group.rb.length;n++) add(group.rb[n]);
        dm.addStateListener(this);
	}//end constructor
    
    public void stateChanged(StateChangeEvent e){
        RadioModel rm=(RadioModel)e.getSource();
        boolean b=rm.isEnabled();
        Border bdr=BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black,1),
				BorderFactory.createEmptyBorder(gap,gap,gap,gap));
        if(b) { bdr=BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black,1),
				BorderFactory.createEmptyBorder(gap,gap,gap,gap));
                }
        else {bdr=BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.red,1),
				BorderFactory.createEmptyBorder(gap,gap,gap,gap));
                }
          setBorder(BorderFactory.createTitledBorder(bdr,rm.getLabelText()));
       
    }
    public void setSelectedIndex(int i){ 	
        for(int sel=0;sel<group.rb.length;sel++) 
            group.rb[sel].setSelected(sel==i); 
    }
    public void addChangeListener(ValueChangeListener l){
        // Goes through the group to the RadioModel, so listeners hear the model's value changes.
        group.addChangeListener(l);
    }
}

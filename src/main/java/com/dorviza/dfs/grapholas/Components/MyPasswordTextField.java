/*
 * Binds a masked text field to a TextInputModel in both directions. Typed text reaches the model
 * only when Enter fires the action or the field loses focus. Changes from the model replace the
 * shown text, switch enabling, and switch editability together with the background colour. When
 * the model throws on a value, the field goes back to showing the model's string.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;

public class MyPasswordTextField extends JPasswordField implements ActionListener, FocusListener,ValueChangeListener,StateChangeListener,ModelChangedListener {
    private int tsize=8;
    TextInputModel dm;
    public boolean
    ctrl,shift,alt;
    Color
    tbg,bg;

    public MyPasswordTextField(TextInputModel dm, int size) {
        // Starts with the model's string as its text and uses size as the column count; size is
        // also kept for getTSize.
        super(dm.toString(),size);
        tsize=size;
        super.setEchoChar('*');
        this.dm=dm;
        dm.addChangeListener(this);
		dm.addStateListener(this);
        dm.addModelChangedListener(this);
		addActionListener(this);
		addFocusListener(this);
	}
    public int getTSize(){ return tsize;}

	public void changeVal(){
		try{
            // getPassword returns a char array, which becomes a String for the model; if setValue
            // throws, the trace is printed and the text is reset to the model's string so the
            // field and the model agree.
            dm.setValue(new String(getPassword()));
		}catch(Exception ex){ ex.printStackTrace();
		super.setText(dm.toString());}
	    
	}
    public void valueChanged(ValueChangeEvent e){
	    String text=((TextInputModel)e.getSource()).toString();
	    super.setText(text);
	  }

	  public void stateChanged(StateChangeEvent e){
        boolean b=((TextInputModel)e.getSource()).isEnabled();
		super.setEnabled(b);
	}

	public void focusGained(FocusEvent e){
		// Selecting everything on entry lets new typing replace the old value.
		selectAll();
	}
	
	public void focusLost(FocusEvent e){		
		changeVal();
	}
	
	public void actionPerformed(ActionEvent e){
		changeVal();
	}

	public void addChangeListener(ValueChangeListener l){
        dm.addChangeListener(l);
	}
    //this is called if the underlying model changed
    public void modelChanged(ModelChangeEvent e){
        TextInputModel dm=(TextInputModel)e.getSource();
	    // Reads editability from the event's source rather than the field dm; an editable model
	    // gets background tbg, otherwise bg.
	    boolean b=dm.isEditable();
	    super.setEditable(b);
	    Color col=b?tbg:bg;
	    super.setBackground(col);
    }
    public void setModified(String s){
        try{
            dm.setModified(s);
        } catch(Exception ex){ ex.printStackTrace();
                super.setText(dm.toString());}
    
    }
}

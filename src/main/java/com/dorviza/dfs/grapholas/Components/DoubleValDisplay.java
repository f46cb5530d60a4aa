/*
 * Shows a DoubleValModel in a text field and marks the model non-editable on creation. Value
 * events show the model string followed by a space and its unit text when present; state events
 * copy the model's enabled and editable flags onto the field.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import javax.swing.JTextField;

public class DoubleValDisplay extends JTextField implements ValueChangeListener, StateChangeListener
{
	DoubleValModel dm;
	
	public DoubleValDisplay(DoubleValModel dm)
	{
		this(dm,8);
	}
	
	public DoubleValDisplay(DoubleValModel dm, int size)
	{
		super(dm.toString(),size);
		this.dm=dm;
		// The flag is set on the model itself, so any other component reading its editability also
		// sees false.
		dm.setEditable(false);
		dm.addChangeListener(this);
		dm.addStateListener(this);
	}
		
	public void stateChanged(StateChangeEvent e)
	{
		boolean b=((DoubleValModel)e.getSource()).isEnabled();
		boolean ed=((DoubleValModel)e.getSource()).isEditable();
		super.setEnabled(b);
		super.setEditable(ed);
	}
		
	public void valueChanged(ValueChangeEvent e)
	{
		DoubleValModel dm=(DoubleValModel)e.getSource();
		String text= dm.toString();
		// For "3.5" with unit "mm" the field shows "3.5 mm"; with null unit text only "3.5".
		if (dm.getUnitText()!=null) text+=(" "+dm.getUnitText());
		super.setText(text);
	}
	
	/**
	 * Listeners are added to the model and so hear its value changes.
	 */
	public void addChangeListener(ValueChangeListener l)
	{
		dm.addChangeListener(l);
	}
}

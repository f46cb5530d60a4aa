/*
 * Keeps a text field and a DoubleValModel in step in both directions. Typed text goes into the
 * model when the user presses Enter or the field loses focus. The model's value, enabled-state and
 * editable events are written back into the field. Listeners added through the field are
 * registered on the model itself, so they hear every value change, not only those typed here.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class DoubleValTextField extends JTextField implements ActionListener, FocusListener, ValueChangeListener, StateChangeListener, ModelChangedListener
{
	public DoubleValTextField(DoubleValModel dm)
	{
		this(dm, 8);
	}

	public DoubleValTextField(DoubleValModel dm, int size)
	{
		// The first text is the model's string form, the same form the field shows whenever the
		// model later reports a value change.
		super(dm.toString(), size);
		this.dm = dm;
		dm.addChangeListener(this);
		dm.addStateListener(this);
		dm.addModelChangedListener(this);
		addActionListener(this);
		addFocusListener(this);
	}

	/**
	 * The model parses the raw text; if setValue throws for any reason, the field is reset to the
	 * model's current string, so bad input is dropped from the screen.
	 */
	private void changeVal()
	{
		try
		{
			dm.setValue(getText());
		}
		catch (Exception ex)
		{
			super.setText(dm.toString());
		}
	}

	public void stateChanged(StateChangeEvent e)
	{
		boolean b = ((DoubleValModel) e.getSource()).isEnabled();
		super.setEnabled(b);
	}
	
	public void valueChanged(ValueChangeEvent e)
	{
		String text = ((DoubleValModel) e.getSource()).toString();
		super.setText(text);
	}

	@Override
	public void modelChanged(ModelChangeEvent e)
	{
		super.setEditable(((DoubleValModel) e.getSource()).isEditable());
	}

	public void focusGained(FocusEvent e)
	{
		// Selecting all on focus lets a new entry replace the old value instead of being appended
		// to it.
		selectAll();
	}

	public void focusLost(FocusEvent e)
	{
		changeVal();
	}

	public void actionPerformed(ActionEvent e)
	{
		changeVal();
	}

	public void addChangeListener(ValueChangeListener l)
	{
		dm.addChangeListener(l);
	}

	DoubleValModel dm;
}

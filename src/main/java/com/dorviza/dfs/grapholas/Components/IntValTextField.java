/*
 * Keeps a text field and an IntValModel in step in both directions. Typed text goes into the model
 * when the user presses Enter or the field loses focus, and the model's value and enabled-state
 * events are written back into the field. Unlike the double field, it does not follow the model's
 * editable flag.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class IntValTextField extends JTextField implements ActionListener, FocusListener, ValueChangeListener, StateChangeListener
{
	public IntValTextField(IntValModel dm)
	{
		this(dm, 8);
	}

	public IntValTextField(IntValModel dm, int size)
	{
		super(dm.toString(), size);
		this.dm = dm;
		dm.addChangeListener(this);
		dm.addStateListener(this);
		addActionListener(this);
		addFocusListener(this);
	}

	/**
	 * The model parses the text; if setValue throws, the field shows the model's current string
	 * again, so invalid input does not stay on screen.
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
		boolean b = ((IntValModel) e.getSource()).isEnabled();
		super.setEnabled(b);
	}

	public void valueChanged(ValueChangeEvent e)
	{
		String text = ((IntValModel) e.getSource()).toString();
		super.setText(text);
	}

	public void focusGained(FocusEvent e)
	{
		// Selecting all on focus lets typing replace the old value.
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

	/**
	 * Registers on the model directly, so the listener hears every value change of the model,
	 * including ones made elsewhere.
	 */
	public void addChangeListener(ValueChangeListener l)
	{
		dm.addChangeListener(l);
	}

	IntValModel dm;
}

/*
 * Binds an editable text field to a DimensionModel in both directions. Typed text is passed to the
 * model with the model's current unit on Enter and, while listenToFocusLost is true, on focus
 * loss; if the model throws, the field reverts to the model's string. Model value events rewrite
 * the text, state events enable or disable it and may blank it, and model events switch
 * editability and swap the background between the look-and-feel's text-field and panel colours.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class DimensionTextField extends JTextField implements FocusListener, ValueChangeListener, StateChangeListener, ActionListener, ModelChangedListener 
{
	public DimensionModel dm;	
	Color tbg;
	Color bg;
	public boolean ctrl,shift,alt;	
	boolean noFollowupEvent=false;
	
	public boolean listenToFocusLost = true;
	public boolean gotFocus = false;
	
	public DimensionTextField(DimensionModel dm)
	{
		this(dm,8);
	}
	
	public DimensionTextField(DimensionModel dm, int size)
	{	
		super(dm.toString(),size);
		this.dm=dm;
		dm.addChangeListener(this);
		dm.addStateListener(this);
		dm.addModelChangedListener(this);		
		addActionListener(this);
		addFocusListener(this);
		// Both colours are read once here; modelChanged uses tbg for editable models and bg for
		// read-only ones.
		tbg=UIManager.getColor("TextField.background"); 
		bg=UIManager.getColor("Panel.background");
	}
	
	// react on Enter Key.
	// if not a real number then redo
	public void actionPerformed(ActionEvent e)
	{
		changeVal();
	}

	
	/**
	 * Returns the parsed field text when it differs from the model value, so an edit not yet
	 * committed is seen: with model 5.0 and text "7.5" it returns 7.5. The -1.0 is the fallback
	 * argument given to Converter.getDouble.
	 */
	public double getUpToDateValue()
	{
		double res=dm.getModelValue();
		if (res!=Converter.getDouble(getText(),-1.0))
		{
			res=Converter.getDouble(getText(),-1.0);
		}
		return res;
	}
	
	// control the value, it must be a number
	private void changeVal()
	{
		try
		{
			String t =getText();
			// The text is read in the unit the model holds now, not a unit typed by the user.
			dm.setValue(t,dm.getUnit());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Rewriting the model's own string throws away the input the model refused.
			super.setText(dm.toString());
		}		
	}
	
	// The value of the model changes
	public  void valueChanged(ValueChangeEvent e)
	{
		DimensionModel dm=(DimensionModel)e.getSource();
		String text= dm.toString();
		noFollowupEvent = true;
		
		super.setText(text);
	}
	
	// hide if turned off
	public void stateChanged(StateChangeEvent e)
	{
		DimensionModel dm=(DimensionModel)e.getSource();
		boolean b=dm.isEnabled();
		// The text is blanked only when the model is disabled and asks to hide; otherwise it
		// stays.
		if (!b && dm.hideWhenDisabled())
		{
			super.setText("");
		}
		super.setEnabled(b);
	}

	// if the model is forced to another value then recalc the display
	public  void modelChanged(ModelChangeEvent e)
	{
		DimensionModel dm=(DimensionModel)e.getSource();
		boolean b=dm.isEditable();
		super.setEditable(b);
		Color col=b ? tbg:bg;
		super.setBackground(col);
		String text= dm.toString();
		// Failures while setting text are ignored so the editability and colour already applied
		// remain.
		try { super.setText(text);} catch (Exception e1) { }
	}
	
	public void focusGained(FocusEvent e)
	{
		// Selecting everything lets the next keystroke replace the whole value.
		selectAll();
		gotFocus = true;
	}
	
	public void focusLost(FocusEvent e)
	{
		// Callers can clear listenToFocusLost to stop leaving the field from committing its text.
		if(listenToFocusLost)
			changeVal();
		
		gotFocus = false;
	}

	/**
	 * Listeners are added to the model, so they hear committed model changes, not keystrokes.
	 */
	public void addChangeListener(ValueChangeListener l)
	{
		dm.addChangeListener(l);
	}
	
}

/*
 * Provides a check box kept in step with a StateModel. The model's label, state and tool tip set
 * it up, and each user toggle writes the selection back to the model as a Boolean. Value events
 * from the model set the selection, and state events refresh the label and enabled state.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class MyCheckBox extends JCheckBox implements ItemListener, ValueChangeListener, StateChangeListener {

	private static final long serialVersionUID = 1L;
	StateModel dm;

	public MyCheckBox(StateModel dm) {
		super(dm.getLabelText(), dm.getState());
		String tip = dm.getToolTipText();
        if (tip != null)
        	setToolTipText(tip);
		
		this.dm = dm;
		GLF.propertiesButtonForToolbar(this);
		dm.addChangeListener(this);
		dm.addStateListener(this);
		addItemListener(this);
	}

	private void changeVal() {
		try {
			// Any exception from the model is discarded, so the box keeps the selection the user
			// gave it.
			dm.setValue(new Boolean(isSelected()));
		} catch (Exception e) {
		}
	}

	public void valueChanged(ValueChangeEvent e) {
		boolean b = ((StateModel) e.getSource()).getState();
		// A change of selection here raises an item event, which writes the value back to the
		// model through changeVal.
		super.setSelected(b);
	}

	public void stateChanged(StateChangeEvent e) {
		StateModel sm = (StateModel) e.getSource();
		boolean b = sm.isEnabled();
		super.setText(sm.getLabelText());
		super.setEnabled(b);
	}

	public void itemStateChanged(ItemEvent e) {
		changeVal();
	}

	/**
	 * The listener is registered on the model, so it receives the model's value events.
	 */
	public void addChangeListener(ValueChangeListener l) {
		dm.addChangeListener(l);
	}

}

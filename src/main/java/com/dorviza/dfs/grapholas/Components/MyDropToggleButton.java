/*
 * Couples a TDropToggleButton to two models: a ComboModel, whose elements and icons become the
 * drop-down actions and whose selected index tracks the chosen entry, and a StateModel that holds
 * the toggle's on/off state. User input leaves through changeVal, which writes the index or the
 * toggle state to the matching model. Model events come back through valueChanged, stateChanged
 * and modelChanged. While a model is updating the view, ignoreEvents is set so that actions fired
 * during that update are not written back.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class MyDropToggleButton extends TDropToggleButton implements ValueChangeListener, StateChangeListener, ModelChangedListener, ActionListener {
	private static final long serialVersionUID = 1L;
	ComboModel dm;
	StateModel sm;
	int index;
	boolean radio = false;
	boolean ignoreEvents = false;
    public MyDropToggleButton(ComboModel dm, StateModel sm)  {
    	// The model's first icon supplies the initial face, so the model must hold at least one
    	// icon.
    	super(dm.getIcons().elementAt(0), dm.getArrow(), dm.getToolTipText());
		this.dm = dm;
		this.sm = sm;
		setElements(dm);
		setSelectedIndex(dm.getSelectedIndex());
		dm.addChangeListener(this);
		dm.addStateListener(this);
		dm.addModelChangedListener(this);
		sm.addChangeListener(this);
		addActionListener(this);
    }
    public void setRadio(boolean b) {
    	radio = b;
    }
    /**
     * A click on the toggle part writes the selection state to the StateModel. In radio mode the
     * button is first forced back to selected, so a click cannot deselect it.
     */
    public void actionPerformed(ActionEvent e) {
    	if(radio) {
    		super.setSelected(true);
    	}
    	changeVal(1);
    }
    class MyAction extends AbstractAction {
    	public MyAction (String text, ImageIcon icon, String desc, Integer mnemonic) {
    		super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
    	}
    	public void actionPerformed(ActionEvent e) {
    		String cmd = e.getActionCommand();
    		// index is updated even while ignoreEvents is set, so getSelectedIndex follows the
    		// view during a model-driven update; only the write-back to the model is suppressed.
    		index = which(cmd);
    		if(ignoreEvents) return;
    		changeVal(0);
    	}
    }
    /**
     * Maps an action command back to its element position by string equality; an unknown command
     * falls back to 0. Example: with elements {"a","b"}, the command "b" gives 1.
     */
    private int which(String cmd) {
    	Vector v = dm.getElements();
    	for(int n=0; n<v.size(); n++) {
    		String tmp = (String)v.elementAt(n);
    		if(tmp.equals(cmd)) return n;
    	}
    	return 0;
    }
    /**
     * s picks the target: 0 pushes the current index to the ComboModel, and any other value pushes
     * isSelected to the StateModel. Exceptions from either model are printed and dropped.
     */
    private void changeVal(int s) {
    	try {
			if(s==0) {
				dm.setSelectedIndex(getSelectedIndex());
    		}
    		else {
    			sm.setValue(new Boolean(isSelected()));
    		}
		}
		catch (Exception ex ) {
			ex.printStackTrace();
		}
    }
    public int getSelectedIndex() {
		return index;
    }
    public void stateChanged(StateChangeEvent e) {
    	boolean b = ((ComboModel)e.getSource()).isEnabled();
    	super.setEnabled(b);
    }

    public void valueChanged(ValueChangeEvent e) {
    	ignoreEvents = true;
    	// Both models report to this one listener, so the event source decides what is refreshed;
    	// any source that is not a ComboModel is cast to StateModel.
    	if(e.getSource() instanceof ComboModel) {
    		int b = ((ComboModel)e.getSource()).getSelectedIndex();
    		System.out.println("MyComboBox() valueChanged b="+b);
    		setSelectedIndex(b);
    	}
    	else {
    		StateModel sm = (StateModel)e.getSource();
    		boolean b = sm.getState();
    		super.setSelected(b);
    	}
    	ignoreEvents = false;
    }
	public void modelChanged (ModelChangeEvent e) {
		ignoreEvents = true;
		setElements((ComboModel)e.getSource());
		ignoreEvents = false;
    }
    /**
     * Builds one action per element, using the icon at the same position and the position as the
     * mnemonic key, so the icon vector must be at least as long as the element vector.
     */
    public void setElements(ComboModel dm) {
    	Vector elements = dm.getElements();
		Vector icons = dm.getIcons();
    	MyAction[] ac = new MyAction[elements.size()];
    	for(int n=0; n<elements.size(); n++) {
    		ImageIcon im = (ImageIcon)icons.elementAt(n);
    		ac[n] = new MyAction((String)elements.elementAt(n), im, "", new Integer(n));
    	}
    	super.SetActions(ac);
    }
    public void addChangeListener(ValueChangeListener l) {
    	dm.addChangeListener(l);
    }
    public void setLabelText(String text) {
    	dm.setLabelText(text);
    }
}

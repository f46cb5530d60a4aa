/*
 * Wraps a MyDropButton built from a ComboModel in a padded panel, with the model's label text
 * above it and an optional unit label to its right, all sharing one tooltip. The panel listens for
 * state changes on the model, so enabling, disabling or relabelling the model updates the labels.
 * Value listeners are passed straight through to the button.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MyDropPanel extends JPanel implements StateChangeListener {
	private static final long serialVersionUID = 1L;
	public JLabel la, uni;
	public MyDropButton combo;
	public MyDropPanel(ComboModel dm) {
    	this(dm, null);
    }
    public MyDropPanel(ComboModel dm, String unit) {
		setLayout(new BorderLayout());
		int gap = 2;
		setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		String text = dm.getLabelText();
		la = new JLabel(text, SwingConstants.LEFT);
		add("North", la);
		combo = new MyDropButton(dm);
		String tip = dm.getToolTipText();
		if(tip!=null) {
			combo.setToolTipText(tip);
			la.setToolTipText(tip);
		}
		add("Center", combo);
		// The unit label is created only when a unit is given, so uni stays null otherwise and
		// stateChanged checks it before use.
		if(unit!=null) {
    		uni = new JLabel(unit, SwingConstants.LEFT);
    		add("East", uni);
    		if(tip!=null) uni.setToolTipText(tip);
		}
		dm.addStateListener(this);
    }
    public void stateChanged(StateChangeEvent e) {
    	ComboModel cm = (ComboModel)e.getSource();
    	boolean b = cm.isEnabled();
    	la.setEnabled(b);
    	la.setText(cm.getLabelText());
    	if(uni!=null) uni.setEnabled(b);
    	super.setEnabled(b);
    }
    public void addChangeListener(ValueChangeListener l) {
    	combo.addChangeListener(l);
    }
    public void setLabelText(String text) {
    	combo.setLabelText(text);
    	la.setText(text);
    }
}

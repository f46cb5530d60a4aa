/*
 * Shows a LabelModel as a JLabel: a String value appears as text, and any other value as an icon.
 * An optional companion label, la, carries the model's label text or icon, the tooltip and the
 * foreground colour. The label listens to the model and rebuilds its content from it on every
 * value or state change.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MyLabel extends JLabel implements ValueChangeListener, StateChangeListener {
	LabelModel dm;
	public JLabel la;
    public MyLabel(LabelModel dm)  {
    	setComponentText(dm);
		dm.addChangeListener(this);
		dm.addStateListener(this);
    }
    public void setVisible(boolean b) {
		super.setVisible(b);
		
	}
    /**
     * Any non-String value is cast to ImageIcon, so the model value must be one of those two
     * types. la is created once, and only if the model has label text or an icon; text takes
     * precedence over the icon.
     */
    private void setComponentText(LabelModel dm) {
    	if(dm.getValue() instanceof String) {
    		String text = (String)dm.getValue();
    		super.setText(text);
    	}
    	else {
    		super.setIcon((ImageIcon)dm.getValue());
    	}
    	this.dm = dm;
    	// set the optional special label text
		if(la==null) {
			if(dm.getLabelText()!=null) la = new JLabel(dm.getLabelText());
			else if(dm.getIcon()!=null) la = new JLabel(dm.getIcon());
		}
		else {
			if(dm.getLabelText()!=null) la.setText(dm.getLabelText());
			else if(dm.getIcon()!=null) la.setIcon(dm.getIcon());
		}
		String tip = dm.getToolTipText();
		if(tip!=null) {
			setToolTipText(tip);
			if(la!=null) la.setToolTipText(tip);
		}
		if(la!=null) la.setForeground(dm.labelFGColor);
		// set the component visibility
		setVisible(dm.isVisible());
    }
    public void setVerticalOrientation() {
    	super.setVerticalTextPosition(JLabel.BOTTOM);
		super.setHorizontalTextPosition(JLabel.CENTER);
    }
    public void stateChanged(StateChangeEvent e) {
    	LabelModel sm = (LabelModel)e.getSource();
    	setComponentText(sm);
    	boolean b = sm.isEnabled();
    	super.setEnabled(b);
		// la follows the model's visibility here; setComponentText sets only this label's own
		// visibility.
		super.setVisible(sm.isVisible());
		if(la!=null) la.setVisible(sm.isVisible());
    }

    public void valueChanged(ValueChangeEvent e) {
    	LabelModel sm = (LabelModel)e.getSource();
    	// Uses the colour of the stored model dm before setComponentText replaces dm with the
    	// event source.
    	if(la!=null) la.setForeground(dm.labelFGColor);
    	setComponentText(sm);
    }
    public void addChangeListener(ValueChangeListener l) {
    	dm.addChangeListener(l);
    }
}

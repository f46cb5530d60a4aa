/*
 * Provides a button bound to a StateModel. It takes its label, icon and tool tip from the model,
 * registers with the model for value and state events, and on each click asks the model to fire a
 * state change. State events from the model refresh the icon, text, tool tip, enabled and visible
 * state, so the model drives what is shown. Value events are ignored. Optional extras add a
 * darkened pressed icon and a right-click alternate action.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MyButton extends JButton implements ActionListener, ValueChangeListener, StateChangeListener {
	StateModel dm;

	public MyButton(StateModel dm) {
		super(dm.getLabelText(), dm.getIcon());
		String tip = dm.getToolTipText();
		if (tip != null)
			setToolTipText(tip);
		this.dm = dm;
		dm.addChangeListener(this);
		dm.addStateListener(this);
		addActionListener(this);
	}

	public StateModel getMyModel() {
		return dm;
	}

	public void setIcon(ImageIcon i) {
		super.setIcon(i);
	}

	public void setVerticalOrientation() {
		super.setVerticalTextPosition(JButton.BOTTOM);
		super.setHorizontalTextPosition(JButton.CENTER);
	}

	public void setPressedImage(Image im) {
		// The pressed icon is a filtered copy of the given image, so the original image is left
		// unchanged.
		Image i = makeOffImage(im);
		setPressedIcon(new ImageIcon(i));
	}

	private Image makeOffImage(Image i) {
		System.out.println("makeOffImage");
		return createImage(new FilteredImageSource(i.getSource(), new TintFilter(Color.black, 1, 2)));
	}
	
	// a right click triggers the model's alternate state change
	public void set2ndFunction() {
			// Each call adds another listener, so calling this twice fires the alternate change
			// twice per right press.
			addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent m) {
				if (m.getButton() == MouseEvent.BUTTON3) {
					dm.fireAlternateStateChanged(0);
				}
			};
			
		});

		
	}

	private void changeVal() {
		try {
			dm.setValue(new Boolean(isSelected()));
		} catch (Exception e) {
		}
	}

	public void stateChanged(StateChangeEvent e) {
		StateModel sm = (StateModel) e.getSource();
		boolean b = sm.isEnabled();
		// Every displayed property is reloaded from the model, so values set directly on the
		// button last only until the next state event.
		super.setIcon(sm.getIcon());
		super.setText(sm.getLabelText());
		super.setToolTipText(sm.getToolTipText());
		super.setEnabled(b);
		// Visibility is read from the bound model, not from the event source.
		super.setVisible(dm.isVisible());
	}

	public void valueChanged(ValueChangeEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		dm.fireStateChanged();
	}

	/**
	 * The listener is registered on the model, so it receives the model's value events, not the
	 * button's.
	 */
	public void addChangeListener(ValueChangeListener l) {
		dm.addChangeListener(l);
	}

}

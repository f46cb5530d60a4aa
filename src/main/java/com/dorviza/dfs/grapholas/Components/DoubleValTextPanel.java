/*
 * Shows a DoubleValModel as a caption above a DoubleValTextField, with an optional unit label to
 * the right, all sharing the model's tooltip. The panel listens to the model's state events to
 * enable or disable its labels and refresh the caption. The field inside handles its own value and
 * enabled state from the same model.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DoubleValTextPanel extends JPanel implements StateChangeListener
{
	public DoubleValTextPanel(DoubleValModel dm)
	{
		setLayout(new BorderLayout());
		int gap = 2;
		setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		la = new JLabel(dm.getLabelText(), SwingConstants.LEFT);
		add("North", la);
		// The model's digits value sets the field's column count.
		ptf = new DoubleValTextField(dm, dm.digits);
		String tip = dm.getToolTipText();
		if (tip != null)
		{
			ptf.setToolTipText(tip);
			la.setToolTipText(tip);
		}
		add("Center", ptf);
		// The unit label is created only when the model supplies unit text, so uni stays null
		// otherwise and each later use checks for that.
		if (dm.getUnitText() != null )
		{
			uni =  new JLabel(dm.getUnitText(), SwingConstants.LEFT);
			add("East", uni);
			if (tip != null )
				uni.setToolTipText(tip);
		}
		dm.addStateListener(this);
	}
	
	/**
	 * Shows or hides the children only; the panel's own visibility flag is left as it is.
	 */
	public void setVisible(boolean b)
	{
		ptf.setVisible(b);
		la.setVisible(b);
		if  (uni != null)
			uni.setVisible(b);
	}

	public void stateChanged(StateChangeEvent e)
	{
		DoubleValModel im = (DoubleValModel) e.getSource();
		boolean b = im.isEnabled();
		// Swing's setEnabled does not pass down to child components, so each label is enabled
		// explicitly.
		la.setEnabled(b);
		la.setText(im.getLabelText());
		if  (uni != null)
			uni.setEnabled(b);
		super.setEnabled(b);
	}

	public void addChangeListener(ValueChangeListener l)
	{
		ptf.addChangeListener(l);
	}

	public void setLabelText(String text)
	{
		ptf.dm.setLabelText(text);
		la.setText(text);
	}

	public JLabel la;
	public JLabel uni;
	public DoubleValTextField ptf;
}

/*
 * Shows an IntValModel as a caption above an IntValTextField, with an optional unit label on the
 * right, all sharing the model's tooltip. The panel follows the model's state events to enable or
 * disable the labels and refresh the caption, while the field handles its own value and enabled
 * state.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IntValTextPanel extends JPanel implements StateChangeListener
{
	public IntValTextPanel(IntValModel dm)
	{
		setLayout(new BorderLayout());
		int gap = 2;
		setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		la = new JLabel(dm.getLabelText(), SwingConstants.LEFT);
		add("North", la);
		// The model's digits value sets the field's column count.
		ptf = new IntValTextField(dm, dm.digits);
		String tip = dm.getToolTipText();
		if (tip != null)
		{
			ptf.setToolTipText(tip);
			la.setToolTipText(tip);
		}
		add("Center", ptf);
		// uni stays null when the model has no unit text, which is why each later use checks it.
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
	 * Only the children are shown or hidden; the panel's own visibility flag is not changed.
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
		IntValModel im = (IntValModel) e.getSource();
		boolean b = im.isEnabled();
		// Enabling a Swing panel does not enable its children, so the labels are set one by one.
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
	public IntValTextField ptf;
}

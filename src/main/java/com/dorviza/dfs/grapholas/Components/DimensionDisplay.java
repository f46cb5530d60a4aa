/*
 * Shows a DimensionModel read-only as a bordered panel: its label text on top, its string value in
 * the centre and, when the model has unit text, the unit on the right. The panel registers itself
 * with the model, so value events rewrite only the centre label and state events enable or disable
 * every label and the panel together. A non-null model tooltip is copied onto each label.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DimensionDisplay  extends JPanel  implements ValueChangeListener, StateChangeListener
{
	public JLabel la;
	public JLabel uni;
	public JLabel value;
	
	
	public DimensionDisplay(DimensionModel dm)
	{	
		la= new JLabel(dm.getLabelText(),SwingConstants.LEFT);
		value =new JLabel(dm.toString(),SwingConstants.LEFT);			
		String tip = dm.getToolTipText();		
		if (tip!= null) {
			value.setToolTipText(tip);
			la.setToolTipText(tip);
		}
		
		// The unit label exists only when the model has unit text at construction; every later use
		// of uni checks for null.
		if (dm.getUnitText()!=null) {
			uni=new JLabel(dm.getUnitText(),SwingConstants.LEFT);
			if (tip!= null) uni.setToolTipText(tip);
			
		}					
		buildUIOld(dm);		
		// Listeners are registered last, so the handlers below always find la and value already
		// built.
		dm.addChangeListener(this);
		dm.addStateListener(this);		
	}
	
	private void buildUIOld(DimensionModel dm)
	{
		setLayout(new BorderLayout());
		int gap=2;
		setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		add("North",la);
		add("Center",value);
		String unit=dm.getUnitText();
		// Same condition as in the constructor, so uni is never null when it is added here.
		if (unit!=null)	{
			add("East",uni);
		}							
	}
	
	/**
	 * answer if the data changed
	 */
	public void valueChanged(ValueChangeEvent e)
	{
		// The source is cast to DimensionModel, so this listener must only be attached to such
		// models or a ClassCastException follows.
		DimensionModel dm=(DimensionModel)e.getSource();
		String text= dm.toString();
		value.setText(text);		
	}
	
	/**
	 * answer if the state of the model changed
	 */
	public void stateChanged(StateChangeEvent e)
	{
		DimensionModel dm=(DimensionModel)e.getSource();
		boolean b=dm.isEnabled();	
		la.setEnabled(b);
		if (uni!=null) {
			uni.setEnabled(b);
		}
		value.setEnabled(b);		
		super.setEnabled(b);				
	}
	
}

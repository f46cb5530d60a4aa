/*
 * Shows a LinecountInputModel as a label above a text field, with an optional unit label on the
 * right. The panel registers itself with the model, so later model state changes reach
 * stateChanged, which updates enablement and the label text.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.MyTextField;
import com.dorviza.dfs.grapholas.Gui.Models.LinecountInputModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LinecountInputPanel extends JPanel implements StateChangeListener
{
	JLabel la,uni;
	MyTextField  ptf;
	/**
	 * When false, stateChanged leaves label and unit untouched and only the panel's enabled flag
	 * follows the model.
	 */
	private boolean enableAll=true;
	public LinecountInputPanel(LinecountInputModel dm){
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		la=new JLabel(dm.getLabelText(),JLabel.LEFT);
		add("North",la);
		ptf = new MyTextField(dm,dm.getTSize());
		String ts=dm.getToolTipText();
		if(ts != null){
			ptf.setToolTipText(ts);
			la.setToolTipText(ts);
		}
		add("Center", ptf);
		// uni stays null when the model has no unit text, which stateChanged checks before use.
		if(dm.getUnitText()!=null){
			uni=new JLabel(dm.getUnitText(),JLabel.LEFT);
			add("East",uni);
			if(ts != null){
				uni.setToolTipText(ts);
			}
		}
		dm.addStateListener(this);
	}
	public void setEnableAll(boolean enableAll) {
		this.enableAll = enableAll;
	}
	public void stateChanged(StateChangeEvent e){
		// The cast assumes every event source is a LinecountInputModel.
		LinecountInputModel tm=(LinecountInputModel)e.getSource();
		boolean b=tm.isEnabled();
		if(enableAll){
			la.setEnabled(b);
			la.setText(tm.getLabelText());
			if(uni!= null) uni.setEnabled(b);
		}
		// Component.setEnabled does not cascade, so this leaves the text field's enabled state as
		// it was.
		super.setEnabled(b);
	}
	public void addChangeListener(ValueChangeListener l){
		ptf.addChangeListener(l);
	}
}

/*
 * Lays out a TextInputModel as a label on top, a MyTextField in the centre and an optional unit
 * label to the east, with the model's tooltip on each. The panel listens to the model's state
 * changes and copies the enabled flag and label text onto itself and its labels.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextInputPanel extends JPanel implements StateChangeListener {
		   public JLabel la;
		   public JLabel uni;
		   public MyTextField ptf;
		   private boolean enableAll = true;
		   
		   public TextInputPanel(TextInputModel dm) {
				
				setLayout(new BorderLayout());
				int gap = 2;
				// 2-px empty border on every side.
				setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
				la = new JLabel(dm.getLabelText(),JLabel.LEFT);
				add ("North", la);
				ptf = new MyTextField(dm,dm.getTSize());
				String tip = dm.getToolTipText();
				if (tip != null) {
					ptf.setToolTipText(tip);
					la.setToolTipText(tip);
				}
				add ("Center", ptf);
				if (dm.getUnitText() != null) {
					uni = new JLabel(dm.getUnitText(),JLabel.LEFT);
					add ("East", uni);
					if (tip != null) {
						uni.setToolTipText(tip);
					}
					
				}
				// Registered after the labels and field exist, since stateChanged touches them.
				dm.addStateListener(this);
		
		}
		   /**
		    * Stores the colours on the field for it to use.
		    */
		   public void setColors (Color tbg,Color bg) {
			   ptf.tbg= tbg;
			   ptf.bg= bg;
		   }
		   
		   public void setEnableAll(boolean enable){
			   enableAll = enable;
		   }

		   //from state change listener
		   public void stateChanged(StateChangeEvent e) {
			   TextInputModel tm = (TextInputModel) e.getSource();
			   boolean b = tm.isEnabled();
			   // With enableAll false, only the panel's own enabled flag follows the model; labels
			   // keep their state and text.
			   if (enableAll) {
				   la.setEnabled(b);
				   la.setText(tm.getLabelText());
				   if (uni != null) {
					   uni.setEnabled(b);
				   }
			   }
			   // JComponent.setEnabled affects only this panel, not the field or labels.
			   super.setEnabled(b);
		   }
		   
		   /**
		    * Value listeners go straight to the text field.
		    */
		   public void addChangeListener(ValueChangeListener l) {
			   ptf.addChangeListener(l);
		   }
		   
	   }

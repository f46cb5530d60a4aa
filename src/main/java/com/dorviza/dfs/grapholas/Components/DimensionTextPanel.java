/*
 * Lays out a label, a DimensionTextField and an optional unit label, and keeps the label text,
 * unit text and enabled and editable state in step with a DimensionModel. Panel-level visibility,
 * tooltip and text calls are passed on to the child components instead of the panel. Releasing the
 * mouse over an enabled field calls every registered keyboard listener's stateChanged, with this
 * panel as the event source.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Model, text and unit
*/ 
public class DimensionTextPanel extends JPanel implements StateChangeListener,ModelChangedListener
{
	public JLabel la;
	public JLabel uni;
	public DimensionTextField ptf;
	protected Vector keyboardListenerArray = new Vector();
	
	/**
	 * Only the children are shown or hidden; the panel's own visibility is not changed here.
	 */
	public void setVisible(boolean b)
	{
		ptf.setVisible(b);
		la.setVisible(b);
		if (uni!=null)
		{
			uni.setVisible(b);
		}
	}
	
	/**
	 * The tooltip goes to the label, unit and field, not to the panel itself.
	 */
	@Override
	public void setToolTipText(String text) {
		la.setToolTipText(text);
		if (uni!=null)
		{
			uni.setToolTipText(text);
		}
		ptf.setToolTipText(text);
	}
	
	public DimensionTextField getTextField()
	{
		return ptf;
	}
	
	public DimensionTextPanel(DimensionModel dm)
	{		
		la= new JLabel(dm.getLabelText(),SwingConstants.LEFT);
		// The field's column count comes from the model's digits.
		ptf =new DimensionTextField(dm, dm.digits);			
		String tip = dm.getToolTipText();		
		if (tip!= null) {
			
			ptf.setToolTipText(tip);
			la.setToolTipText(tip);
		}
		
		// The unit label is built only when unit text exists now; modelChanged and the other
		// handlers skip it when null.
		if (dm.getUnitText()!=null) {
			uni=new JLabel(dm.getUnitText(),SwingConstants.LEFT);
			if (tip!= null) uni.setToolTipText(tip);
		}					
		buildUIOld(dm);
		dm.addStateListener(this);
		dm.addModelChangedListener(this);
		// Only the release of the mouse does anything; the other callbacks are empty.
		ptf.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent e) {}
			
			public void mouseReleased(MouseEvent e) {
				if( ptf.isEnabled() )
				{
					fireRequestKeyboard();
				}
			}
		});
	}
	
	private void buildUIOld(DimensionModel dm)
	{
		setLayout(new BorderLayout());
		int gap=2;
		setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		add("North",la);
		add("Center",ptf);
		String unit=dm.getUnitText();
		if (unit!=null)	{
			add("East",uni);
		}							
	}
	
	/**
	 * answer if the state of the model changed
	 */
	public void stateChanged(StateChangeEvent e)
	{
		DimensionModel dm=(DimensionModel)e.getSource();
		boolean b=dm.isEnabled();
		
		la.setEnabled(b);
		// The label text is re-read on each state event, so the model can relabel this panel by
		// firing one.
		String text = dm.getLabelText();
		la.setText(text);
		
		if (uni!=null) {
			uni.setEnabled(b);
		}
		ptf.setEnabled(b);
		// Editability is applied here on state events as well as by the field's own modelChanged
		// handler.
		ptf.setEditable(dm.isEditable());
			
		super.setEnabled(b);				
	}
	
	/**
	 * only the model sets the unit. change it when the unit changes
	 */
	 public void modelChanged(ModelChangeEvent e)
	 {
		 DimensionModel dm = (DimensionModel)e.getSource();
		 // A model with no unit text at construction never gains a unit label, even if it later
		 // has one.
		 if (uni != null) {
				uni.setText(dm.getUnitText());
		 }
	 }	
	
	public void addChangeListener(ValueChangeListener l)
	{
		ptf.addChangeListener(l);
	}

	public void setText(String text) {
		ptf.setText(text);
	}
	
	public String getText() {
		return ptf.getText();
	}
	
	/**
	 * Listeners are not checked for duplicates; one added twice is called twice.
	 */
	public void addKeyboardListener(StateChangeListener l) {
		keyboardListenerArray.addElement(l);
	}
	
	public void fireRequestKeyboard () {
		for (int i=0; i<keyboardListenerArray.size(); i++) {
			// A new event is made per listener with this panel as source, so these listeners must
			// not cast the source to DimensionModel.
			StateChangeEvent ev = new StateChangeEvent ( this );
			StateChangeListener l = (StateChangeListener) keyboardListenerArray.elementAt(i);
			l.stateChanged(ev);
		}
	}
	
}

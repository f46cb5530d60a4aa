/*
 * Shows a StateModel as one menu entry and keeps the two in step. Painting fills the background,
 * draws the model's label text or, if there is none, its icon, and then draws a separator line at
 * the right edge. A mouse release on an enabled model writes the button's selected flag into the
 * model and notifies this button's own focus listeners. Value events from the model set the
 * selected flag and repaint, and state events copy the label text and the enabled flag.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HawkMenuButton extends JPanel implements ValueChangeListener, StateChangeListener {
	
	private static final long serialVersionUID = 9860867545442L;

	StateModel dm;

	ImageIcon i;
	String text;

	boolean selected = false;
	boolean enabled = true;
	
	HawkLandF lf;
	public IBox bounds=null;
	public boolean blink=false;

	public HawkMenuButton(StateModel dm, HawkLandF lf) {
		setLayout(null);
		this.lf=lf;
		this.dm = dm;
		// The button registers for both event kinds, so selection and enabled state follow the
		// model rather than being set directly by callers.
		dm.addChangeListener(this);
		dm.addStateListener(this);

		addMouseListener(new MouseListener() {

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				// The model's enabled flag is checked here, not the Swing enabled flag, so clicks
				// on a disabled model are ignored.
				if (HawkMenuButton.this.dm.isEnabled()) {
					changeVal();
					fireFocusChanged(true);
				}
				
			}

			public void mouseClicked(MouseEvent arg0) {

			}

			public void mouseEntered(MouseEvent arg0) {

			}

			public void mouseExited(MouseEvent arg0) {

			}
		});

	}
	public ImageIcon getInactiveIcon(){
		return dm.getInacativeIcon();
	}
	AlphaComposite ac=AlphaComposite.getInstance (AlphaComposite.SRC_OVER);

	public void paintComponent(Graphics g) {
		Graphics2D g2=lf.getGraphics2D(g);
		Dimension size=getSize();
		IBox bnds =new IBox(0,0,size.width,size.height);
		Color b = lf.menuBGcolor;
		// Blinking paints the background red, but a selected button overrides this with the
		// selection colours because that check comes after.
		if (blink){
			b=Color.red;
		}
		Color fg=lf.menuFGcolor;
		if(isSelected()){
			b=lf.menuSelColor;
			fg=lf.menuSelFGColor;
		}

		g2.setColor(b);

		g2.fillRect(0,0,bnds.getWidth(),bnds.getHeight());
		g2.setColor(fg);
		String text= dm.getLabelText();
		ImageIcon ic=(ImageIcon)dm.getIcon();
		// An unselected button uses the model's inactive icon, and a non-empty label always takes
		// precedence over either icon.
		if (!isSelected()){
			ic=dm.getInacativeIcon();
		}
		if (text!=null && text.length()>0){
			HawkJobCell.drawAString (g2,lf.menueFont, bnds, dm.getLabelText(), 1, 0);

		}else if (ic!=null){
			Point iconSize=new Point(ic.getIconWidth(),ic.getIconHeight());
			HawkJobCell.drawAnIcon(g2, ic, bnds, iconSize);
		}

		//separator
		int gap=9;
		// The separator is a vertical line one pixel inside the right edge, kept 9 pixels away
		// from the top and bottom.
		g2.setColor(lf.menuSepcolor );
		int x=bnds.getMaxX() -(1 );
		g2.drawLine(x, gap, x, bnds.getMaxY()-gap);
	}

	public void setIcon(ImageIcon i) {
		this.i = i;
		repaint();
	}

	private void changeVal() {
		// Any exception thrown by the model while it stores the value is printed and swallowed, so
		// the click has no other visible effect.
		try {
			dm.setValue(new Boolean(isSelected()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	/**
	 * Only the local flag is recorded; the Swing enabled state changes only through stateChanged
	 * calling super.setEnabled.
	 */
	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		selected=b;
	}



	public void setText(String t) {
		text = t;
	}

	public void stateChanged(StateChangeEvent e) {
		StateModel sm=(StateModel) e.getSource();
		boolean b = sm.isEnabled();
		setText(sm.getLabelText());		
		super.setEnabled(b);
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		Object o=e.getSource();
		StateModel sm=(StateModel)o;
		boolean b=sm.getState();
		setSelected(b);		

		// The icon is swapped only when the model has both icons; a true state stores the off
		// icon.
		if (sm.getIcon()!=null && sm.getOffIcon()!=null){
			setIcon(b?(ImageIcon)sm.getOffIcon():(ImageIcon)sm.getIcon());
		}

		repaint();
	}


	public void addChangeListener(ValueChangeListener l){
		dm.addChangeListener(l);
	}
	/**
	 * These listeners are separate from AWT focus handling, because this addFocusListener takes a
	 * StateChangeListener instead of a FocusListener.
	 */
	protected Vector focusListenerArray=new Vector();
	public void addFocusListener(StateChangeListener l){
		focusListenerArray.addElement(l);
	}

	public void fireFocusChanged(boolean gained){
		// Each listener gets a fresh event with b set to the gained flag, in the order the
		// listeners were registered.
		for(int i=0;i<focusListenerArray.size();i++){
			StateChangeEvent ev=new StateChangeEvent(this);
			ev.b=gained;
			StateChangeListener l=(StateChangeListener)focusListenerArray.elementAt(i);
			l.stateChanged(ev);
		}
	}
	




}

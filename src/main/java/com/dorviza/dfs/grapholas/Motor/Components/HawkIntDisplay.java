/*
 * Paints an integer model as centered text with an optional unit inside a cell that can be
 * outlined and rounded, and repaints on every model state change. The inner fill is the edit color
 * when the model is editable and bg otherwise; a disabled model gets the disabled color, which
 * also blanks the text. Mouse and listener handling work the same way: a release on an enabled
 * model notifies keyboard listeners, then focus listeners with gained set to true.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

public class HawkIntDisplay extends JPanel{
	
	private static final long serialVersionUID = 987089787;
	IntValModel dm;
	HawkLandF lf;

	public int orientation = 1;
	/**
	 * Above zero, draws an outline and insets the fill by one pixel; zero fills exactly the cell
	 * rectangle.
	 */
	public int border = 0;
	/**
	 * Corner diameter of the outline; the fill uses one less, and zero or less gives square
	 * corners.
	 */
	public int arc = 20;

	public HawkIntDisplay(IntValModel dm, HawkLandF lf){
		this.lf = lf;
		// Field initializers run before this body, so the lightGray default of bg is replaced here
		// by the look-and-feel display color.
		bg = this.lf.displayBg;
		disBG = lf.bright;
		this.dm = dm;
		// Any model change repaints, so the shown number and the enabled state follow the model.
		this.dm.addStateListener(new StateChangeListener(){
			public void stateChanged(StateChangeEvent e){
				repaint();
			}
		});
		addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
				if (!HawkIntDisplay.this.dm.isEnabled()) {
					return;
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				// A disabled model swallows the release, so no listener is told.
				if (!HawkIntDisplay.this.dm.isEnabled()) {
					return;
				}
				fireRequestKeyboard();
				fireFocusChanged(true);
			}               
		});
	}

	/**
	 * Changes only the fill used for an enabled, read-only model; the flood at the start of
	 * paintComponent always uses the look-and-feel display color.
	 */
	public void setBg(Color c){
		bg = c;
		repaint();
	}

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		int lw = 1;
		Dimension si = getSize();
		g.setColor(lf.displayBg);
		g.fillRect(0,0,si.width,si.height);
		// Inset of one pixel at top and left and two at right and bottom: an 80x24 panel gives
		// x=1, y=1, width 77, height 21.
		IBox cell = new IBox(1,1, si.width - 3, si.height - 3);
		boolean arcs = arc > 0;
		if(border > 0){
			g.setColor(lf.egOutLine);
			if(arcs){
				g.drawRoundRect(cell.getX().intValue(),cell.getY().intValue(),
					cell.getWidth().intValue()-1,cell.getHeight().intValue()-1,arc,arc);
			} else {
				g.drawRect(cell.getX().intValue(),cell.getY().intValue(),
					cell.getWidth().intValue()-1,cell.getHeight().intValue()-1);
			}
		}
		// Disabled overrides editable: an enabled, editable model fills bgEdit, an enabled,
		// read-only one fills bg, and a disabled one fills disBG either way.
		Color b = dm.isEditable()?bgEdit:bg;
		b = dm.isEnabled()?b:disBG;
		g.setColor(b);
		if(border > 0){
			int a = arc - 1;
			if(arcs){
				g.fillRoundRect(cell.getX().intValue()+lw,cell.getY().intValue()+lw,
					cell.getWidth().intValue()-2*lw-1,cell.getHeight().intValue()-2*lw-1,a,a);
			} else {
				g.fillRect(cell.getX().intValue()+lw,cell.getY().intValue()+lw,
					cell.getWidth().intValue()-2*lw-1,cell.getHeight().intValue()-2*lw-1);
			}
		} else {
			// Without a border the fill covers only the cell, leaving a frame of displayBg one
			// pixel wide at top and left and two at right and bottom.
			g.fillRect(cell.getX().intValue(),cell.getY().intValue(), 
			cell.getWidth().intValue(),cell.getHeight().intValue());
		}
		String s = getDisplayValue();
		if(!dm.isEnabled()){
			s = "";
		}
		// Text color and font come from the look-and-feel, not from fields of this panel.
		g.setColor(dm.isEnabled()?lf.exposePanelFGColor:lf.exposePanelHeadBGColor);
		Graphics2D g2 = lf.getGraphics2D(g);
		HawkJobCell.drawAString(g2,lf.exposerTaskFont,cell, s, HawkJobCell.CENTER, 0);
	}

	public void addKeyboardListener(StateChangeListener l){
		this.keyboardListenerArray.addElement(l);
	}

	/**
	 * Each listener gets its own event with this panel as source, in registration order.
	 */
	public void fireRequestKeyboard(){
		for(int i = 0; i < keyboardListenerArray.size(); i++){
			StateChangeEvent ev = new StateChangeEvent(this);
			StateChangeListener l = (StateChangeListener) keyboardListenerArray.elementAt(i);
			l.stateChanged(ev);
		} }

	protected Vector focusListenerArray = new Vector();
	public void addFocusListener(StateChangeListener l){
		this.focusListenerArray.addElement(l);
	}

	/**
	 * The gained flag is carried in the event's b field.
	 */
	public void fireFocusChanged(boolean gained){
		for(int i = 0; i < focusListenerArray.size(); i++){
			StateChangeEvent ev = new StateChangeEvent(this);
			ev.b = gained;
			StateChangeListener l = (StateChangeListener) focusListenerArray.elementAt(i);
			l.stateChanged(ev);
		} }
	protected Vector keyboardListenerArray = new Vector();

	/**
	 * The int becomes text by string concatenation, so 42 with unit "x" gives "42 x"; a null unit
	 * leaves "42".
	 */
	public String getDisplayValue(){
		String ret = "";
		String r = "" + dm.getModelValue();
		ret +=r;
		if(dm.getUnitText() != null) ret += " " + dm.getUnitText();
			return ret;
	}
	/**
	 * Read-only fill; the constructor overwrites this default.
	 */
	Color bg = Color.lightGray;
	Color bgEdit = Color.white;
	Color disBG;

}

/*
 * Paints a double-valued model as centered text, with its unit appended, inside a cell that can be
 * outlined and rounded, and repaints whenever the model fires a state change. The inner fill shows
 * the model's state: the edit color when editable, red when the value is invalid, and the disabled
 * color when disabled, which also blanks the text. A mouse release on an enabled model notifies
 * the keyboard listeners first, then the focus listeners with gained set to true. Both listener
 * lists are kept here, apart from Swing's own listener registration.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

public class HawkDoubleDisplay extends JPanel{
	
	private static final long serialVersionUID = 987089787;
	DoubleValModel dm;
	HawkLandF lf;

	public int orientation = 1;
	/**
	 * Any value above zero draws an outline in the look-and-feel outline color and insets the fill
	 * by one pixel; zero fills the whole panel instead.
	 */
	public int border = 0;
	/**
	 * Corner diameter of the outline; the inner fill uses one less so it stays inside the outline,
	 * and zero or less gives square corners.
	 */
	public int arc = 20;
	/**
	 * Color the whole panel is flooded with before the cell is drawn.
	 */
	public Color enaBG = null;
	public Color disBG;
	public Color bgEdit = Color.white;
	private Color fg, borderCol, disFG;
	Font f;
	

	public HawkDoubleDisplay(DoubleValModel dm, HawkLandF lf){
		this.lf = lf;
		this.dm = dm;
		fg = this.lf.tableFgJobName;
		disBG = lf.bright;
		enaBG = this.lf.buttonEnaBGcolor;
		borderCol = this.lf.tableBgHeadder;
       
		// Any model change triggers a repaint, whatever its kind, so the shown value, fill and
		// enabled state follow the model.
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
				if (!HawkDoubleDisplay.this.dm.isEnabled()) {
					return;
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				// A disabled model swallows the release, so neither keyboard nor focus listeners
				// hear of it.
				if (!HawkDoubleDisplay.this.dm.isEnabled()) {
					return;
				}
				fireRequestKeyboard();
				fireFocusChanged(true);
			}               
		});
	}
	
	/**
	 * Sets the color that paintComponent floods the panel with, then repaints so the new color
	 * shows at once.
	 */
	public void setBackground(Color c){
		enaBG = c;
		repaint();
	}
	
	/**Sets the foreground color; the disabled foreground is reset to a fixed gray*/
	public void setFGColor(Color c){
		fg=c;
		disFG=new Color(12698049);
	}

	public void setFont(Font f){
		this.f = f;
	}

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		int lw = 1;
		Color bg=enaBG;
		Color fgg=fg;
		Dimension si = getSize();
		g.setColor(bg);
		// The flood comes first so the corners outside a rounded outline show enaBG.
		g.fillRect(0,0,si.width,si.height);
		dm.getModelValue();
		// The cell starts one pixel in from the top and left and ends two pixels short of the
		// right and bottom: a 100x30 panel gives x=1, y=1, width 97, height 27.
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
		// Each later line overrides the earlier one, so disabled beats invalid and invalid beats
		// editable: an enabled, editable, invalid model fills red, and a disabled one fills disBG
		// whatever its validity.
		Color b = dm.isEditable()?bgEdit:disBG;
		b = dm.getValueIsValid()?b:Color.red;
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
			// Without a border the fill grows back out to cover the whole panel: for width 100 the
			// cell is x=1, w=97, so the fill runs from 0 with width 100.
			g.fillRect(cell.getX().intValue()-1,cell.getY().intValue()-1, 
			cell.getWidth().intValue()+3,cell.getHeight().intValue()+3);
		}
		String s = getDisplayValue();
		// A disabled model shows no text, only the disabled fill.
		if(!dm.isEnabled()){
			s = "";
		}
		g.setColor(dm.isEnabled()?fg:lf.exposePanelHeadBGColor);
		Graphics2D g2 = lf.getGraphics2D(g);
		g2.setColor(dm.isEnabled()?fg:disFG);
		// Text is centered in the cell with no left gap and is clipped if it overflows.
		HawkJobCell.drawAString(g2,f,cell, s, HawkJobCell.CENTER, 0);
	}

	public void addKeyboardListener(StateChangeListener l){
		this.keyboardListenerArray.addElement(l);
	}

	/**
	 * Each listener gets its own event with this panel as source, in registration order, on the
	 * calling thread.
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
	 * The gained flag travels in the event's b field, and each listener gets a fresh event.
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
	 * A model string "2.5" with unit "mm" gives "2.5 mm"; a null unit leaves just the value.
	 */
	public String getDisplayValue(){
		String ret = "";
		String r = dm.getModelValueAsString();
		ret +=r;
		if(dm.getUnitText() != null) ret += " " + dm.getUnitText();
			return ret;
	}
}

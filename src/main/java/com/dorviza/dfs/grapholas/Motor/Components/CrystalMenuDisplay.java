package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The dark display area of the menu bar. The menu bar puts its displays (position, vacuum, clock)
 * into comp and places them itself; this panel only draws the rounded frame behind them.
 */
public class CrystalMenuDisplay extends JPanel
{
	private static final long serialVersionUID = 7750193466210L;
	/** the components shown in the display, in the order they are placed */
	public Vector<Object> comp=new Vector<Object>();
	/** pixel bounds of the display in its parent */
	public IBox bnds;
	Color bg;
	Color dispColor;
	Color fg;
	int arc=10;

	public CrystalMenuDisplay(IBox bnds, Color bg, Color dispColor, Color fg)
	{
		setLayout(null);
		this.bnds=bnds;
		this.bg=bg;
		this.dispColor=dispColor;
		this.fg=fg;
		setOpaque(true);
		setForeground(fg);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Dimension si=getSize();
		if (bg!=null){
			g.setColor(bg);
			g.fillRect(0,0,si.width,si.height);
		}
		g.setColor(dispColor);
		g.fillRoundRect(0,0,si.width-1,si.height-1,arc,arc);
		g.setColor(fg);
		g.drawRoundRect(0,0,si.width-2,si.height-2,arc,arc);
	}
}

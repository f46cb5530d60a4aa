package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JPanel;

/**
 * An arrow between the job tables. It is drawn only while its model is enabled; the model's
 * selection is toggled by the blink timer and switches between the two arrow colours. The misc
 * value of the model gives the direction: 0 points down, any other value points right.
 */
public class HawkArrowIcons extends JPanel implements ValueChangeListener, StateChangeListener
{
	private static final long serialVersionUID = 6617390127745L;
	StateModel dm;
	HawkLandF lf;
	public IBox bounds=null;

	public HawkArrowIcons(StateModel dm, HawkLandF lf)
	{
		setLayout(null);
		setOpaque(false);
		this.dm=dm;
		this.lf=lf;
		dm.addChangeListener(this);
		dm.addStateListener(this);
	}

	/** sets the bounds in the units of the look and feel */
	public void setBnds(double x, double y, double w, double h)
	{
		bounds=lf.getBounds(x,y,w,h);
	}

	public void valueChanged(ValueChangeEvent e)
	{
		repaint();
	}

	public void stateChanged(StateChangeEvent e)
	{
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (!dm.isEnabled()) return;
		Dimension si=getSize();
		Color c=dm.getModelValue() ? lf.arrowSelColor : lf.arrowColor;
		g.setColor(c!=null ? c : lf.egBlack);
		Polygon p=new Polygon();
		if (dm.getMisc()==0){
			// shaft in the middle third, head in the lower half
			int sx=si.width/3;
			p.addPoint(sx,0);
			p.addPoint(si.width-sx,0);
			p.addPoint(si.width-sx,si.height/2);
			p.addPoint(si.width,si.height/2);
			p.addPoint(si.width/2,si.height);
			p.addPoint(0,si.height/2);
			p.addPoint(sx,si.height/2);
		}
		else {
			int sy=si.height/3;
			p.addPoint(0,sy);
			p.addPoint(si.width/2,sy);
			p.addPoint(si.width/2,0);
			p.addPoint(si.width,si.height/2);
			p.addPoint(si.width/2,si.height);
			p.addPoint(si.width/2,si.height-sy);
			p.addPoint(0,si.height-sy);
		}
		g.fillPolygon(p);
	}
}

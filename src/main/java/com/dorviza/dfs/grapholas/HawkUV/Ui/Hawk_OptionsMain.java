/*
 * Builds the options screen at display size. It holds an off button and up to nine option buttons
 * from the options model laid out on a grid, plus title and about text areas that paintComponent
 * draws itself. setAboutString word-wraps the about text to the area's width before handing it
 * over, and setTitleString wraps a single title line into an array.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.BoxPrintObject;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

public class Hawk_OptionsMain extends JPanel
{	
	private static final long serialVersionUID = 978543444221L;

	HawkUv_Model model = null;
	
	HawkButton bts[] = null;
	HawkButton offBt = null;
	
	HawkTaskArea about = null;
	HawkTaskArea title = null;

	public Hawk_OptionsMain(HawkUv_Model m, StateChangeListener li)
	{
		this.setLayout(null);
		
		this.model = m;
				
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		title = new HawkTaskArea(m.lf, m.lf.optionsTitleArea, m.lf.manualTaskFontBold, 1, m.lf.manualPanelBGColor, false);
		about = new HawkTaskArea(m.lf, m.lf.optionsAboutArea, m.lf.manualTaskFont, 4, m.lf.tableBg, false);
			
		offBt = new HawkButton(m.options_model.off, m.lf);
		offBt.setFont(m.lf.manualTaskFont);
		
		DBox btCell = m.lf.optionsOffBT;
		
		m.setAndAdd(this, offBt, btCell);
		
		// Each button wraps the matching obt entry of the options model, so obt must hold at least
		// nine elements.
		bts = new HawkButton[9];
		
		for (int n = 0; n < bts.length; n++)
		{
			bts[n] = new HawkButton(m.options_model.obt[n], m.lf);
			bts[n].setFont(m.lf.manualTaskFont);
		}
		
		btCell = m.lf.optionsOptBT;
		
		// two rows of four buttons; button 3 gets no position and is not added
		double x = (double)btCell.getX();
		double y = (double)btCell.getY();
		bts[0].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		// Each step moves right by the cell width plus 2; with a cell at x 10 and width 20, the
		// top row sits at 10, 32, 54 and 76.
		x += btCell.getWidth() + 2;
		bts[1].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		x += btCell.getWidth() + 2;
		bts[2].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		x += btCell.getWidth() + 2;
		bts[7].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		
		x = (double)btCell.getX();
		// The second row restarts at the cell's x and drops by the cell height plus 3.
		y += btCell.getHeight() + 3;
		bts[4].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		x += btCell.getWidth() + 2;
		bts[5].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		x += btCell.getWidth() + 2;
		bts[6].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		x += btCell.getWidth() + 2;
		bts[8].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		
		// Buttons without bounds, index 3 here, are skipped and never added.
		for (int n = 0; n < bts.length; n++)
		{
			if (bts[n].bounds != null)
			{
				bts[n].setBounds(bts[n].bounds.getX().intValue(), bts[n].bounds.getY().intValue(), bts[n].bounds.getWidth().intValue(), bts[n].bounds.getHeight().intValue());
				add(bts[n]);
			}
		}
		
		addFocusListener(li);	
	}
	
	public void setAboutString(String[] v)
	{
		Vector<String> r = new Vector<String>();
		int iconW = 20;
		
		// The width below is read from bounds, so getBnds is called first when bounds is still
		// null.
		if (about.bounds == null) about.getBnds();
		
		for (int n = 0; n < v.length; n++)
		{
			String tmp = v[n];
			
			if (tmp != null)
			{
				if (tmp.length() > 0)
				{
					int w = about.bounds.getWidth().intValue() - 20;
					
					BoxPrintObject b = new Printf().createTextLines(tmp, w, about.usedFont, iconW);
					
					if (b.lines != null && b.lines.length > 0)
					{				
						for (int i = 0; i < b.lines.length; i++)
						{
							String ta = b.lines[i];
							
							// The indent is added before the emptiness check, which tests the
							// unindented line.
							if (i > 0) ta = "    " + ta;
							
							if (b.lines[i] != null && b.lines[i].length() > 0) r.addElement(ta);
						}
					}
				}
				else r.addElement(tmp);
			}
		}
		
		if (r != null && r.size() > 0)
		{
			v = new String[r.size()];
			r.copyInto(v);		
		}
		
		about.setText(v);
	}
	
	public void setTitleString(String s)
	{
		String[] t = new String[1];
		t[0] = s;
		
		title.setText(t);
	}


	public void addFocusListener(StateChangeListener li)
	{
		
	}
	
	/**
	 * Clears the display in the background colour, then draws title and about on top because
	 * neither is a child component.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		title.paintComponent(g);
		about.paintComponent(g);
	}
}

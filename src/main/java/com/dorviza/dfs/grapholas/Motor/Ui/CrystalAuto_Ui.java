/*
 * Builds the automatic expose panel: a start button bound to the first expose state model, a task
 * area that this panel paints itself, and value and caption label pairs for plate name and plate
 * size. Every position comes from model.hlf geometry converted through getMBounds. The four labels
 * start hidden and are shown or hidden together through setViability.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalAuto_Ui extends JPanel {
	
	ExposeModel model;
	
	private static final long serialVersionUID = 3985244902383023342L;
	
	Color bg;
	public HawkTaskArea task;
	public JLabel pname, psize;
	public JLabel pnameL, psizeL;
	double cw, ch;
	HawkButton start;
	
	public CrystalAuto_Ui(ExposeModel model, HawkExposePanel p) {
		
		setLayout(null);
		
		cw = model.hlf.exposePanel.getWidth().intValue();
		ch = model.hlf.exposePanel.getHeight().intValue() - 3;

		this.model = model;
		
		bg = model.hlf.exposePanelBGColor;
		
		// The start button is 3 wider and 2 taller than the configured size and centred across the
		// panel; for example, w = 100 and sbtW = 40 give x = 30.
		double 
			y = model.hlf.exposePanelButtonAreaPosition.height,
			w = model.hlf.exposePanel.getWidth().intValue(),
			sbtW = model.hlf.exposeStartButton.width + 3,
			sbtH = model.hlf.exposeStartButton.height + 2,
			x = (w - sbtW) / 2
		;
		StateModel[] ebts = model.ebts;
		start = new HawkButton(ebts[0], model.hlf);
		// y - 1 lifts the enlarged button one unit above the button area position.
		IBox ib = model.hlf.getMBounds(x, y-1, sbtW, sbtH);
		start.setBounds(ib.getX().intValue(), ib.getY().intValue(),
				ib.getWidth().intValue(), ib.getHeight().intValue());
		add(start);
		
		// The task area is never added as a child; it shows only because paintComponent draws it.
		task = new HawkTaskArea(model.hlf, model.hlf.exposePanelTaskArea, 
				model.hlf.exposerTaskFont, true);
		
		// The labels stack in grid units: pname at 21, pnameL at 22.5, psize at 25.5 and psizeL at
		// 27.
		y = 21;
		x = model.hlf.exposePanelPNameArea.getX().doubleValue();
		double gap = 1.5;
		ib = model.hlf.getMBounds(x, y, 
				model.hlf.exposePanelPNameArea.getWidth().doubleValue(),
				model.hlf.exposePanelPNameArea.getHeight().doubleValue());
		pname = new JLabel(" ");
		pname.setFont(model.hlf.exposerPlateFont);
		pname.setBounds(ib.getX().intValue(), ib.getY().intValue(),
				ib.getWidth().intValue(), ib.getHeight().intValue());
		add(pname);
		y += gap;
		ib = model.hlf.getMBounds(x, y, 
				model.hlf.exposePanelPNameArea.getWidth().doubleValue(),
				model.hlf.exposePanelPNameArea.getHeight().doubleValue());
		String s = model.md.evo.blang.getText(150);
		// This drops the last character of the caption text, which must not be empty, or substring
		// throws StringIndexOutOfBoundsException.
		s = s.substring(0, s.length() - 1);
		pnameL = new JLabel(s);
		pnameL.setFont(model.hlf.exposerTaskFont);
		pnameL.setBounds(ib.getX().intValue(), ib.getY().intValue(),
				ib.getWidth().intValue(), ib.getHeight().intValue());
		add(pnameL);
		
		y += 3.0d;
		ib = model.hlf.getMBounds(x, y, 
				model.hlf.exposePanelPSizeArea.getWidth().doubleValue(),
				model.hlf.exposePanelPSizeArea.getHeight().doubleValue());
		psize = new JLabel(" ");
		psize.setFont(model.hlf.exposerPlateFont);
		psize.setBounds(ib.getX().intValue(), ib.getY().intValue(),
				ib.getWidth().intValue(), ib.getHeight().intValue());
		add(psize);
		y += gap;
		ib = model.hlf.getMBounds(x, y, 
				model.hlf.exposePanelPSizeArea.getWidth().doubleValue(),
				model.hlf.exposePanelPSizeArea.getHeight().doubleValue());
		psizeL = new JLabel(model.md.evo.blang.getText(1233));
		psizeL.setFont(model.hlf.exposerTaskFont);
		psizeL.setBounds(ib.getX().intValue(), ib.getY().intValue(),
				ib.getWidth().intValue(), ib.getHeight().intValue());
		add(psizeL);
				
		// The plate labels stay hidden until a caller passes true.
		setViability(false);
	}
	
	
	public void setViability(boolean vis) {
		pname.setVisible(vis);
		pnameL.setVisible(vis);
		psize.setVisible(vis);
		psizeL.setVisible(vis);
		// The repaint redraws the background and the task area after the labels change visibility.
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(bg);
		Rectangle rc = getBounds();
		// The background fill leaves a 1-pixel strip uncovered at the top, left and right edges
		// but reaches the bottom edge; the task area is then drawn on top with the same Graphics.
		g.fillRect(1, 1, rc.width - 2, rc.height - 1);
		task.paintComponent(g);
	}


}

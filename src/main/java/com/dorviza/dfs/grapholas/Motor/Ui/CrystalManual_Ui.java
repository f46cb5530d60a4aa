/*
 * Builds a null-layout Swing panel holding a centred start button, a row of action buttons, two
 * value labels with their captions, and a position input panel. Every size and position is
 * converted through the look-and-feel object's getMBounds. The four labels start hidden and
 * setViability shows or hides them as a group. The task area is never added as a child;
 * paintComponent first fills the background and then draws the task area onto the same Graphics.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalManual_Ui extends JPanel
{
	private static final long serialVersionUID = 98764327863L;

	ExposeModel model;
	Color bg;
	public HawkTaskArea task;
	public HawkButton start;
	public HawkButton[] action;
	public HawkPositionPanel position;
	public JLabel pname;
	public JLabel psize;
	public JLabel pnameL;
	public JLabel psizeL;
	double cw;
	double ch;

	public CrystalManual_Ui(ExposeModel model,HawkExposePanel exposePanel)
	{
		// With a null layout, each child is visible only because setBounds is called before it is
		// added; a child without bounds would have zero size.
		setLayout(null);
		cw = model.hlf.exposePanel.getWidth().intValue();
		ch = model.hlf.exposePanel.getHeight().intValue()-3;

		this.model = model;
		bg = model.hlf.exposePanelBGColor;
		double y = model.hlf.exposePanelButtonAreaPosition.height;
		double w = model.hlf.exposePanel.getWidth().intValue();
		double sbtW = model.hlf.exposeStartButton.width+3;
		double sbtH = model.hlf.exposeStartButton.height+2;
		// This centres the start button horizontally, e.g. w=100 and sbtW=20 give x=40.
		double x = ((w-sbtW)/2);
		start = new HawkButton(model.ebts[0], model.hlf);
		IBox ib = model.hlf.getMBounds(x, y-1, sbtW, sbtH);
	    start.setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
	    add(start);
		
		action = new HawkButton[6];
		// Five slots of cw/5 fill the width because only five buttons are added. x advances only
		// for added buttons, so button 4 takes slot 3 (x=3bw) and button 5 takes slot 4 (x=4bw).
		double bw = cw/5;
		x = 0;
		y = 31.0;
		double bh = model.hlf.buttons.getY();
		for(int n=0; n<6; n++)
		{
		    action[n] = new HawkButton(model.abts[n], model.hlf);
		    action[n].setFont(model.hlf.actionBtFont);
			action[n].vg = 7;
			action[n].mode = 1;
			ib = model.hlf.getMBounds(x, y, bw, bh);
		    action[n].setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
		    // button 3 is created but not shown
		    if(n != 3) {add(action[n]); x += bw;}
		    if(n==4)
			{
		    	// This local bg shadows the field bg. It makes action 4's enabled background lime
		    	// green while the drum is locked.
		    	Color bg = model.drumLocked?HawkLandF.limeGreen3:model.hlf.buttonEnaBGcolor;
				action[4].enaBG = bg;
			}
		    
		}
		// The task area gets no bounds and is not added; it appears only through paintComponent.
		task = new HawkTaskArea(model.hlf,model.hlf.exposePanelTaskArea,model.hlf.exposerTaskFont,true);
		y = 18.0;
		x = model.hlf.exposePanelPNameArea.getX();
		double gap = 1.5;
		ib = model.hlf.getMBounds(x, y, model.hlf.exposePanelPNameArea.getWidth(),model.hlf.exposePanelPNameArea.getHeight());
		pname = new JLabel(" ");
		pname.setFont(model.hlf.exposerPlateFont);
		pname.setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
		add(pname);
		// The rows stack at y=18, 19.5, 22.5 and 24 in getMBounds units, each caption sitting 1.5
		// below its value label.
		y += gap;
		ib = model.hlf.getMBounds(x, y, model.hlf.exposePanelPNameArea.getWidth(),model.hlf.exposePanelPNameArea.getHeight());
		String s = model.md.evo.blang.getText(150);
		// label text without its last character
		s = s.substring(0, s.length()-1);
		pnameL = new JLabel(s);
		pnameL.setFont(model.hlf.exposerTaskFont);
		pnameL.setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
		add(pnameL);
		y += 3;
		ib = model.hlf.getMBounds(x, y, model.hlf.exposePanelPSizeArea.getWidth(),model.hlf.exposePanelPSizeArea.getHeight());
		psize = new JLabel(" ");
		psize.setFont(model.hlf.exposerPlateFont);
		psize.setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
		add(psize);
		y += gap;
		ib = model.hlf.getMBounds(x, y, model.hlf.exposePanelPSizeArea.getWidth(),model.hlf.exposePanelPSizeArea.getHeight());
		psizeL = new JLabel(model.md.evo.blang.getText(1233));
		psizeL.setFont(model.hlf.exposerTaskFont);
		psizeL.setBounds(ib.getX(),ib.getY(),ib.getWidth(),ib.getHeight());
		add(psizeL);
		ib = model.hlf.exposePanelPosInput;
	    position = new HawkPositionPanel(model.md.evo.langCode,model.hlf,ib,this,model.dm[0],model.lm[9]);
		// The position panel's own bounds field is truncated to ints here.
		position.setBounds(new Double(position.bounds.getX()).intValue(),
				new Double(position.bounds.getY()) .intValue(),
				new Double(position.bounds.getWidth()).intValue(),
				new Double(position.bounds.getHeight()).intValue());
		add(position);
		// The labels stay hidden until a caller passes true.
		setViability(false);
		position.repaint();
	}
	/**
	 * Only the four plate labels change visibility; the buttons and position panel stay as they
	 * are.
	 */
	public void setViability(boolean vis)
	{
		pname.setVisible(vis);
		pnameL.setVisible(vis);
		psize.setVisible(vis);
		psizeL.setVisible(vis);
		repaint();
	}
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(bg);
		Rectangle rc = getBounds();
		// The fill leaves the left column, right column and top row unfilled. The task area is
		// drawn after the fill so the fill does not cover it.
		g.fillRect(1,1,rc.width-2,rc.height-1);
		task.paintComponent(g);
	}
}

/*
 * Builds the run panel shown while exposing: a title label, a remaining-time label, an action
 * label, pause, play and stop buttons, and two progress areas that occupy the same 19 by 19 cell
 * box. Pause and play share one position and setVisability shows exactly one of them. The progress
 * areas are painted from this panel's paintComponent, which picks the global one when
 * model.md.mdef.AutoOn is set and the per-run one otherwise.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkProgressArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalRun_Ui extends JPanel{
	
	private static final long serialVersionUID = 3467834616767L;
	double cw, ch;
	Color bg;
	ExposeModel model;
	HawkButton stop, pause, play;
	public HawkProgressArea progress;
	public HawkProgressArea globalProgress;
	public JLabel la;
	public JLabel time;
	public JLabel action;
	
	public CrystalRun_Ui(ExposeModel model,HawkExposePanel panel){
		setLayout(null);
		// Panel width and height come from the exposePanel box, with the height reduced by 3.
		cw = model.hlf.exposePanel.getWidth().intValue();
		ch = model.hlf.exposePanel.getHeight().intValue()-3;
		bg = model.hlf.exposePanelBGColor;
		this.model = model;
		
		// drop the last character of the text
		String s = model.md.evo.blang.getText(588);
		// An empty text makes substring throw, since the end index becomes -1.
		s = s.substring(0,s.length()-1);
		la = new JLabel(s);
		
		double y =0, x = 0;
		time = new JLabel("");
		time.setFont(model.hlf.exposerRemainingFont);
		
		action= new JLabel("");
		
		
		stop = new HawkButton(model.ebts[1],model.hlf);
		pause = new HawkButton(model.ebts[2],model.hlf);
		play = new HawkButton(model.ebts[0],model.hlf);
	
		x=2; y= 1.5;
		model.setAndAdd(this, la, x,y,20,2);
		y=4;
		model.setAndAdd(this, time, x-.2,y+.4,20,4);
		y=30;
		model.setAndAdd(this, action, x-.2,y,20,4);
		
		y=2; 
		x=25;
		// pause and play share the same place, only one of them is visible
		model.setAndAdd(this, pause, x, y, 7, 6);
		model.setAndAdd(this, play, x,  y, 7, 6);
		x=34;
		model.setAndAdd(this, stop, x, y,7,6);
		x=12;
		y=15;
		progress = new HawkProgressArea(model, model.hlf,new DBox(x,y,19,19),new DBox(0,3,19,19)  ,model.hlf.exposePanelBGColor, model.hlf.displayBg);
		globalProgress = new HawkProgressArea(model, model.hlf,new DBox(x,y,19,19),new DBox(0,3,19,19)  ,model.hlf.exposePanelBGColor, model.hlf.displayBg);
		 

		// Starts in the running state: pause shown, play hidden.
		setVisability(false);
	}
	
	
	/**
	 * Passing true, meaning paused, shows play and hides pause; false does the reverse.
	 */
	public void setVisability(boolean pause){
		this.pause.setVisible(!pause);
		play.setVisible(pause);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(bg);
		Rectangle rc = getBounds();
		// Leaves a one-pixel strip along the top, left and right edges outside this fill.
		g.fillRect(1, 1, rc.width-2, rc.height-1);
		if(model.md.mdef.AutoOn){
			globalProgress.paintComponent(g);
		}else
			progress.paintComponent(g);
		
	} 
	
}

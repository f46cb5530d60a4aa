/*
 * Places the top menu bar's components directly onto a parent panel: three menu buttons, a logo,
 * and optionally a right-aligned display strip of status buttons plus a clock. The class is not
 * itself a component; it keeps references so setTime, setVacuum and setPosition can update text
 * after construction. It also listens for alternate events from the second menu model and toggles
 * blinking on the second menu button.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Models.AlternateChangeEvent;
import com.dorviza.dfs.grapholas.Models.AlternateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.CrystalMenuDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkMenuButton;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalMenuBar implements AlternateChangeListener
{
	HawkMenuButton [] hmenu;
	HawkButton [] disp;
	CrystalMenuDisplay cmd;
	JLabel log,clock,vacuum,position;
	HawkLandF lf;
	/**
	 * mbt must hold at least menMax models; getMenu assigns bounds for exactly indices 0 to 2.
	 */
	public static final int menMax = 3;
	boolean blinkState = false;
	public CrystalMenuBar(JPanel parent,HawkLandF lf,
						  StateModel[] mbt,StateModel[] mbd,
						  boolean showClock,boolean h24,
						  StateChangeListener listener)
	{
		this.lf = lf;
		hmenu = getMenu(mbt);
		for(int index=0;index < menMax;index++)
		{
			// The IBox computed in getMenu is copied onto the component.
			hmenu[index].setBounds(hmenu[index].bounds.getX(),hmenu[index].bounds.getY(),hmenu[index].bounds.getWidth(),hmenu[index].bounds.getHeight());
			hmenu[index].addFocusListener(listener);
		    parent.add(hmenu[index]);
		}
		// Only the second model drives blinking.
		mbt[1].addAlternateStateListener(this);
		log = new JLabel(lf.logo);
		DBox lo = lf.menuLogoArea;
	    // These logo bounds also seed the CrystalMenuDisplay constructor; bnds is recomputed later
	    // for the strip.
	    IBox bnds = lf.getMBounds(lo.getX(),lo.getY(),lo.getWidth(),lo.getHeight());
	    log.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight());
	    parent.add(log);
		clock  = new JLabel("12:01");
		clock.setFont(lf.tableJobName);
		clock.setForeground(lf.menuDispFGColor);
		clock.setBackground(Color.green);	
		// lo now refers to the clock area, and its height becomes the strip height.
		lo = lf.menuClockArea;
	    // The vacuum and position labels are never added to a parent. The setters also push their
	    // text to the display buttons, which are what appears on screen.
	    vacuum  = new JLabel("");
		vacuum.setFont(lf.tableJobName);
		vacuum.setForeground(Color.white);
	    position  = new JLabel("");
		position.setFont(lf.tableJobName);
		position.setForeground(Color.white);
		
		if(mbd!=null)
		{
	    	double dispX = 70;
			double dispY = 0.5;
			double dispGap = 0.8;
			cmd = new CrystalMenuDisplay(bnds,lf.menuBGcolor,lf.menuDispColor,lf.menuDispFGColor);
		    parent.add(cmd);
		    disp = new HawkButton[mbd.length];
		    // widths of position, vacuum and clock fields
		    double[] w = new double[3];
		    for(int n=0;n<mbd.length;n++)
		    {
		    	disp[n] = new HawkButton(mbd[n], lf);
		    	disp[n].setFont(lf.tableJobName);
		    	disp[n].orientation = 1;
		    	disp[n].fg = lf.menuDispFGColor;
		    	disp[n].enaBG = lf.menuDispColor;
		    	if(n==0) w[n] = 9.0;
			    else if(n==1) w[n] = 10.0;
		    	disp[n].fillComplete = true;
		    	cmd.comp.addElement(disp[n]);
		    }
		    if(showClock) 
		    {
		    	cmd.comp.addElement(clock);
		    	// The 24-hour clock uses a narrower field.
		    	w[2] = h24?3.5:5.0;
		    }
		    double gap = 0.8;
		    double effW = 0;
		    double comptW = 0;
		    for(int n=0;n<w.length;n++) comptW += w[n];
		    // Example with two displays and a 24-hour clock: 9+10+3.5=22.5, plus 2 gaps of 0.8
		    // gives 24.1, plus 1.6 padding gives 25.7. The strip then starts at x=70-25.7=44.3.
		    effW = comptW+(cmd.comp.size()-1)*gap;
		    effW = effW+(2*dispGap);
		    // display is right-aligned at dispX
		    bnds = lf.getMBounds(dispX-effW,dispY,effW,lo.getHeight());
		    cmd.bnds = bnds;
			cmd.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth()+1,bnds.getHeight());
			// Child positions are relative to cmd and start after the left padding.
			double x = dispGap;
			double y = 0;
			for(int n=0;n<cmd.comp.size();n++)
			{
				Component c = (Component)cmd.comp.elementAt(n);
				lo = new DBox(x,y,w[n],lf.menuPositionArea.getHeight());
				bnds = lf.getMBounds(lo.getX(),lo.getY(),lo.getWidth(),lo.getHeight());
				c.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight()-0);
				cmd.add(c);
				x += gap+w[n];
			}
		}
	}
	/**
	 * Requires the display strip, i.e. a non-null mbd at construction.
	 */
	public void setTime(String t)
	{
		clock.setText(t);
	    cmd.repaint();
	}
	
	public void setVacuum(String v)
	{
		vacuum.setText(v);
		
		// Requires at least two display models.
		disp[1].dm.setLabelText(v);
		
	}
	
	public void setPosition(String v)
	{
		
		position.setText(v);
		disp[0].dm.setLabelText(v);
		
	}
	private HawkMenuButton[] getMenu(StateModel[] mbt)
	{
		HawkMenuButton [] hmenu = new HawkMenuButton[menMax];
		for(int index=0;index < menMax;index++) hmenu[index] = new HawkMenuButton(mbt[index], lf);
		// The buttons sit 13 units apart.
		hmenu[0].bounds = lf.getMBounds(1,0.2,lf.menuButtons.width,lf.menuButtons.height-0.22);
		hmenu[1].bounds = lf.getMBounds(14,0.2,lf.menuButtons.width,lf.menuButtons.height-0.22);
		hmenu[2].bounds = lf.getMBounds(27,0.2,lf.menuButtons.width,lf.menuButtons.height-0.22);
		return hmenu;
	}
	@Override
	public void alternatePerformed(AlternateChangeEvent e)
	{
		// A misc value of 1 flips the blink state; any other value turns blinking off.
		int m = e.misc;
		if(m == 1) 
		{
			blinkState = !blinkState;
		}
		else blinkState = false;
		hmenu[1].blink = blinkState;
		hmenu[1].repaint();
	}
}

/*
 * Builds the pin screen: a back button, a hint label and two PinUi pads at the same spot, only one
 * of them visible at a time. A pin entered on puiIn is checked and can unlock user or service
 * mode. Once either is unlocked, the hint changes and pui appears. A pin entered on pui is stored
 * as the user pin and saved, and the screen returns to plate management.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_PinInputUI extends JPanel
{	
	private static final long serialVersionUID = 98623542432432431L;

	HawkUv_Model model = null;
		
	HawkButton backBT = null;
	PinUi pui, puiIn;
	JLabel hint = null;
		
	public Hawk_PinInputUI(HawkUv_Model m, StateChangeListener li)
	{
		this.setLayout(null);
		
		this.model = m;
		
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
			
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		DBox btCell = m.lf.manageBackBT;
	
		backBT = new HawkButton(m.pinInBack, m.lf);
		backBT.enaBG = m.lf.displayBg;
		
		m.setAndAdd(this, backBT, btCell);
		
		// pui sets a new user pin, puiIn checks the entered pin
		pui = new PinUi(this, new DPoint(34.0, 14.0), m.lf, m.g.evo, 1);
		puiIn = new PinUi(this, new DPoint(34.0, 14.0), m.lf, m.g.evo, 0);
		puiIn.setVisability(true);
		pui.setVisability(false);
		
		puiIn.addPinListener(new ValueChangeListener()
		{
			@Override
			public void valueChanged(ValueChangeEvent e) 
			{
				doCheckPincode(e.miscS);
			}
		});
		
		pui.addPinListener(new ValueChangeListener()
		{
			@Override
			public void valueChanged(ValueChangeEvent e) 
			{
				doSavePincode(e.miscS);				
			}
		});
				
		hint = new JLabel(m.g.evo.blang.getMessage(913));
		hint.setFont(m.lf.manualTaskFontBold);
		m.setAndAdd(this, hint, m.lf.pinLb);
	}
	
	/**
	 * Writes the pin into the defaults, saves them to the defaults file and leaves for plate
	 * management.
	 */
	private void doSavePincode(String pw)
	{
		model.g.def.userPW = pw;	
		model.g.def.saveDef(model.g.defFile, model.g.evo.User);
		doBack();
	}
	
	/**
	 * A match against the user pin unlocks user mode even if it also equals the master pin or pw;
	 * only the master pin or pw unlock service mode. A wrong pin clears the user unlock, leaves
	 * the service unlock as it was and empties the pad.
	 */
	private void doCheckPincode(String pin)
	{
		String p = pin;

		if (p.equals(model.g.def.masterPin) || p.equals(model.g.def.userPW) || p.equals(model.g.def.pw))
		{
			if (p.equals(model.g.def.userPW)) model.setUserUnlocked(true);
			else if (p.equals(model.g.def.masterPin) || p.equals(model.g.def.pw))
				model.setServiceUnlocked(true);
			
			puiIn.incorrectPin = false;
			// Preloads the new-pin pad with the current user pin.
			pui.pinS = model.g.def.userPW;
		}
		else
		{
			model.setUserUnlocked(false);
			
			puiIn.incorrectPin = true;
			puiIn.pinS = "";
		}
		setVisability();	
	}
	
	/**
	 * Either unlock shows the new-pin pad with message 912; otherwise the check pad stays visible
	 * with message 913.
	 */
	public void setVisability()
	{
		boolean unlocked = (model.userUnlocked || model.serviceUnlocked) ? true : false;
		
		String ht = unlocked ? model.g.evo.blang.getMessage(912) : model.g.evo.blang.getMessage(913);

		hint.setText(ht);
		pui.setVisability(unlocked);
		puiIn.setVisability(!unlocked);
	}
	
	public void doBack()
	{
		model.doManagePlates();
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
	}
}

/*
 * Builds the service panel, which is guarded by a pin entry. The PinUi passes each entered pin
 * through its listener to doCheckPincode, which compares it with model.g.def.pw. A match unlocks
 * service through the model and hides the pin entry; a mismatch flags the error, clears the input
 * and keeps the entry shown. setVisability reads model.serviceUnlocked to choose between showing
 * the pin entry and showing the service buttons and icon, and adds a message to the title while
 * locked.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_ServiceUI extends JPanel {

	private static final long serialVersionUID = 9785487243644221L;
	HawkUv_Model model;	
	HawkTaskArea title;	
	PinUi pui;
	HawkButton bts[];
	HawkButton backBT,IcoBt;
	public JLabel tabLa;
	
	public Hawk_ServiceUI(HawkUv_Model model,StateChangeListener li){
		setLayout(null);
		this.model=model;				
		Dimension d = new Dimension(HawkLandF.dim.width,HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);		
		// The pin entry is built with this panel and the lf.servicePin box.
		pui= new PinUi(this, model.lf.servicePin, model.lf, model.g.evo,0);
		pui.addPinListener(new ValueChangeListener() {			
			@Override
			public void valueChanged(ValueChangeEvent ev) {
				// The entered pin arrives in the event's miscS field.
				doCheckPincode(ev.miscS);				
			}
		});
		//------------------ tab label		
		tabLa = new JLabel(model.g.evo.blang.getText(944));
		tabLa.setFont(model.lf.manualTaskFontBold);
		// The title box is the lf.tableLabel box widened by 20 units.
		model.setAndAdd(this, tabLa,model.lf.tableLabel.getX().doubleValue(), model.lf.tableLabel.getY().doubleValue(),model.lf.tableLabel.getWidth().doubleValue()+20, model.lf.tableLabel.getHeight().doubleValue());

		DBox btCell = model.lf.optionsOffBT;
		// Nine buttons, one for each of the first nine entries of model.svcbts; fewer entries
		// would throw ArrayIndexOutOfBoundsException.
		bts = new HawkButton[9];		
		for (int i = 0; i < bts.length; i++) {					
			bts[i] = new HawkButton(model.svcbts[i],model.lf);
			bts[i].setFont(model.lf.manualTaskFont);				
		}				
		btCell = model.lf.serviceBT;
		double x = btCell.getX(), y = btCell.getY();
		int RX_GAP = 2;
		// Buttons are laid out in a grid with a column gap of 2 and a row gap of 2.5: for a cell
		// of width w and height h, the second column starts at x+w+2 and the next row at y+h+2.5.
		double RY_GAP = 2.5;
		// Only buttons 0 and 8 (first row), 2 (second row) and 7 (third row) are placed on the
		// panel.
		model.setAndAdd(this, bts[0], new DBox(x,y,btCell.getWidth(),btCell.getHeight()));
		x+=btCell.getWidth()+RX_GAP;
		model.setAndAdd(this, bts[8], new DBox(x,y,btCell.getWidth(),btCell.getHeight()));
		x=btCell.getX();
		y+=btCell.getHeight()+RY_GAP;					
		model.setAndAdd(this, bts[2], new DBox(x,y,btCell.getWidth(),btCell.getHeight()));
		x+=btCell.getWidth()+RX_GAP;
		
		x=btCell.getX();
		y+=btCell.getHeight()+RY_GAP;		
		model.setAndAdd(this, bts[7], new DBox(x,y,btCell.getWidth(),btCell.getHeight()));
	// back button
		btCell = model.lf.manageBackBT;
		backBT = new HawkButton(model.svcBack,model.lf);		
		backBT.enaBG = model.lf.displayBg;
		model.setAndAdd(this, backBT,btCell);	
		// mini icon
		btCell = model.lf.serviceMinBT;
		IcoBt = new HawkButton(model.icobt, model.lf);		
		model.setAndAdd(this, IcoBt,btCell);		
		
		addFocusListener(li);	
		// Sets the initial visibility from the model's current unlock state.
		setVisability();
		}	
	private void doCheckPincode(String pin) {
		String p = pin;							
		// Exact, case-sensitive match against the stored service password.
		if(p.equals(model.g.def.pw)){ model.setServiceUnlocked( true);	
			pui.incorrectPin=false;
			pui.setVisability(false);
		} else {
			// A wrong pin clears model.userUnlocked, which is a different field from
			// serviceUnlocked.
			model.userUnlocked = false;				
			pui.incorrectPin=true;
			// Empties the typed pin so the next attempt starts fresh.
			pui.pinS="";
			  pui.setVisability(true);				  
		}				
	}
	public void setVisability(){
		boolean unlocked = model.serviceUnlocked;
		pui.setVisability(!unlocked);
		// Sets the visibility of all nine buttons, including those never added to the panel.
		for (int i = 0; i < bts.length; i++) bts[i].setVisible(unlocked);
		IcoBt.setVisible(unlocked);
		String lt= model.g.evo.blang.getText(944);
		// While locked, message 914 is appended to the title after a run of spaces.
		if(!unlocked) lt+= "               "+model.g.evo.blang.getMessage(914);
		tabLa.setText(lt);
	}
	public void addFocusListener(StateChangeListener li) {
	}
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0,d.width, d.height);
	}	
	
}

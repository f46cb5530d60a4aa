/*
 * Builds the manual-mode start screen as a fixed-size panel with absolute positions. It holds a
 * job table of plates, a start button, a relief display with its label and info button, two move
 * buttons with a label, and the plate-format buttons. When the relief display reports a keyboard
 * event while it is editable, the selected plate's relief for the chosen format is offered in a
 * numeric on-screen keyboard. The entry is converted back to millimetres and validated, then
 * either stored through the model or rolled back with an alarm. The task area is not a child
 * component, so paintComponent draws it itself.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkJobTable;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkTableDesprictor;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Hawk_ManualMAIN extends JPanel {

	private static final long serialVersionUID = 9876243243332L;

	public HawkButton	[]		exbts;
	public HawkButton	[]		mvbts;
	public HawkButton			info;
	public HawkJobTable			table;
	public HawkTaskArea			task;
	public HawkDimensionDisplay relief;
	
	HawkUv_Model model;
	PlateFormatButtons pfb;
	
	/**
	 * Set to false by doEnterValue before each keyboard prompt.
	 */
	boolean cancel = false;
	
	
	/**
	 * Constructor
	 */
	public Hawk_ManualMAIN(HawkUv_Model model, StateChangeListener li) {
		super();
		setLayout(null);
		
		this.model = model;
		
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		DPoint pos = new DPoint(model.lf.manTabPos.x,model.lf.manTabPos.y);
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos, model.lf.tableRow.width, model.lf.jobTableBody.height,model.lf.tableHead.height,model.lf.tableRow.height,model.g.evo.blang.getText(1084));
		table = new HawkJobTable(model.lf,tdes,model.lf.fonts);
		// The table computes its own bounds from the descriptor, and they are copied into Swing
		// bounds here because the panel has no layout manager.
		table.setBounds(table.bounds.getX().intValue(),table.bounds.getY().intValue(),table.bounds.getWidth().intValue(),table.bounds.getHeight().intValue());
		table.addFocusListener(model.g.uih);
		table.addResetListener(new ResetTableListener());
		table.showInvalid = true;
		add(table);
		
		task = new HawkTaskArea(model.lf,model.lf.manualTaskArea,model.lf.UVtablePlate,JLabel.LEFT,model.lf.manualPanelBGColor,false);
		
		exbts = new HawkButton[1];
		for(int i = 0; i < 1; i++) {
			exbts[i] = new HawkButton(model.ebts[i],model.lf);	
		}
		IBox btCell = model.lf.manualStartArea;
		for(int i = 0; i < 1; i++) {
			// Every start button is given the same manualStartArea cell, so with one button this
			// is a single placement.
			model.setAndAdd(this, exbts[i], btCell.getX().intValue(),btCell.getY().intValue(),btCell.getWidth().intValue(),btCell.getHeight().intValue());
		}
		
		relief = new HawkDimensionDisplay(model.relief_dm,model.lf);
		
		double x = model.lf.manualStartArea.getX().intValue();
		double y = model.lf.manualStartArea.getY().intValue() - 6;  /* Space for two Labels and a space*/
		double w = model.lf.manualStartArea.getWidth().intValue();
		double h = 3;
		
		JLabel la1 = new JLabel(model.relief_dm.getLabelText(),SwingConstants.LEFT);
		la1.setFont(model.lf.manualTaskFont);
		// The label sits 2.5 units above the display and shares its 3-unit height, inside the band
		// reserved above the start area.
		model.setAndAdd(this,la1,x,y-2.5,w,h);
		model.setAndAdd(this, relief, x,y,w,h);
		relief.addKeyboardListener(new ReliefListener());
		
		// The info button goes 1 unit right of the relief display, on the same row and 3 units
		// wide.
		x = x + w +1;
		w = 3;
		
		info = new HawkButton(model.reliefInfo,model.lf);
		info.enaBG = model.lf.displayBg;
		model.setAndAdd(this, info, x,y,w,h);
		
		
		mvbts = new HawkButton[2];
		for(int i = 0; i < 2; i++) {
			mvbts[i] = new HawkButton(model.mvBts[i],model.lf);
		}
		DBox btm = model.lf.moveButtonLeft;
		x = btm.getX().doubleValue();
		y = btm.getY().doubleValue();
		w = 13;
		h = btm.getHeight().doubleValue();
		JLabel la2 = new JLabel(model.g.evo.blang.getText(1302),SwingConstants.LEFT);
		la2.setFont(model.lf.manualTaskFont);
		// The caption is placed 3 units above the first move button and is 13 units wide,
		// independent of the button width set next.
		model.setAndAdd(this,la2,x,y-3,w,h);
		w = btm.getWidth().doubleValue();
		
		// The move buttons run left to right from moveButtonLeft, each shifted by the button width
		// plus 1: with x 10 and width 8, the second starts at 19.
		for(int i = 0; i < 2; i++) {
			model.setAndAdd(this, mvbts[i], x,y,w,h);
			x += btm.getWidth().doubleValue() + 1;
		}
		
		pfb = new PlateFormatButtons(this,model.lf,model.globalFormatButtons);
		
		
		// This must run after exbts is filled, because the overload below dereferences each start
		// button.
		addFocusListener(li);
			
		
	}  
	
	
	/**
	 * Has the same effect on the model as a table reset event through ResetTableListener, and also
	 * clears the selection itself.
	 */
	public void resetTableSelection() {
		table.resetSelection();
		model.setEnable(true);
	}
	
	class ReliefListener implements StateChangeListener {
		int n = 0; 
		public ReliefListener() {
			
		}

		@Override
		public void stateChanged(StateChangeEvent e) {
			if(model.relief_dm.isEditable()) {	
				// The table must hold only UvPlateElement objects here; a null selection passes
				// through, and selectPlateFromTable then returns without prompting.
				Object ob = table.getSelectedObject();
				UvPlateElement pe = (UvPlateElement) ob;
				selectPlateFromTable(pe);
			}
		}		
	}
	
	class ResetTableListener implements StateChangeListener{
		public ResetTableListener() {
			
		}

		@Override
		public void stateChanged(StateChangeEvent e) {
			model.setEnable(true);
		}	
	}
	
	
	/**
	 * Proceeds only when a plate is selected and has a format for model.chosenPlateFormat; a null
	 * keyboard result or an entry that converts to 0.0 leaves both plate and display unchanged.
	 */
	private void selectPlateFromTable(UvPlateElement pe) {
		PlateFormat pf = null;
		
		if (pe != null) {
			String format = model.chosenPlateFormat;
			pf = pe.getPlateFormat(format);
		}
		
		if(pf == null) return;
	
		
		double rel = pf.getRelief();
		boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
		double c = Converter.mmToUnit(rel, model.g.def.unit);
		// For any unit other than "mm", the converted value is scaled up by 1000 for display and
		// the entry is divided by 1000 before UnitTomm, so the two steps mirror each other: a
		// converted 0.02 shows as 20, and an entry of 25 becomes 0.025.
		if(mm == false) {
			c = c * 1000;
		}
		String f =  Converter.formatDouble(c,8,3);
		String s = doEnterValue(model.g.evo.blang.getText(1143) , f);
		if(s != null) {
			double mv = Converter.getDouble(s,0.0);
			if(mm == false) {
				mv = mv / 1000;
			}
			double d =  Converter.UnitTomm( mv, model.g.def.unit);
			
			if(d != 0.0) {
				if(pe != null) {
					if(pf != null) {
						double backup = pf.getRelief();
						
						// The new relief is written before validRelief runs, and backup is what
						// restores the plate if the check fails.
						pf.setRelief(d);
						
						boolean ok = pf.validRelief(d);
						
						if (ok == true) {
							// On success the plate is passed to doAddPlate and its info string is
							// refreshed.
							model.g.doAddPlate(pe);
							model.manage_model.setInfoString(pe);
						} else {
							DPoint p = pf.getMinMaxFloor();
							// The alarm limits are the thickness minus each floor value: thickness
							// 1.70 with floor (0.40, 1.10) gives min 1.30 and max 0.60. values[0]
							// carries max and values[1] carries min for message 979, and the third
							// slot stays null.
							double min = pf.getThickness() - p.getX().doubleValue(); 
							double max = pf.getThickness() - p.getY().doubleValue();
							
							String txt[] = new String[5];
							int cnt = 0;
							txt[cnt++] = model.g.evo.blang.getMessage(978);
							String values[] = new String[3];
							values[1] = model.g.toString(min, false);
							values[0] = model.g.toString(max, true);
							Printf pr = new Printf();
							txt[cnt++] = pr.print(model.g.evo.blang.getMessage(979), values);
							
							model.g.Alarm(txt, 0,null,true);
							d = backup;
							pf.setRelief(d);
						}
					}
				}
				// Runs for both outcomes, so the display shows whatever relief the plate now
				// holds, either the entry or the restored backup.
				model.relief_dm.setValue(d,true);
			}
		}
	}
	
	
	
	
	/**
	 * Opens a numeric keyboard prefilled with def, whose first key press clears the text, as a
	 * 350-wide panel centred horizontally: on a screen 1024 wide it sits at x = 337. The text is
	 * read after openIt returns, and the dialog is disposed before the value is returned.
	 */
	public String doEnterValue(String title, String def) {
		int bt_width = 150;
		int bt_height = 70;

		cancel = false;
		
		JavaKeyboard kb = new JavaKeyboard(null, title, def, 2,true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		kb.clearOnFirstKey();
		
		((JPanel) kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
		kb.setPanelWidth(350);
		kb.setPosition((HawkLandF.dim.width - 350) / 2, ((HawkLandF.dim.height - kb.getPreferredSize().height) / 2));
		kb.dock = false;
		kb.openIt();
		String val = kb.getText();
		kb.dispose();
		kb = null;
		return val;
	}
	
	
	public void setVisability() {
		pfb.setVisability(model.g.def.showFormat);
	}
	
	/**
	 * Attaches the listener to the start button only, not to the table or the move buttons.
	 */
	public void addFocusListener(StateChangeListener li) {
		for(int i = 0; i < 1; ++i) {
			exbts[i].addFocusListener(li);
		}
	}
	
	
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		
		// The task area is painted straight onto this panel's Graphics after the fill, so it
		// reappears on every repaint.
		task.paintComponent(g);
	}

}

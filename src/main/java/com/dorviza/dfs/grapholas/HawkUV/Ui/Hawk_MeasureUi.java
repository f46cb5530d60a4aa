/*
 * Builds the measurement screen at the fixed display size. A table label, one measurement button,
 * a back button and a StepMeasureUi card are placed as child components. The info and warning text
 * areas are not added as children; paintComponent draws them. setPlate rebuilds the label from the
 * step model's selected plate and batch number, then hands the plate update to the card and
 * returns the card's result.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Models.Hawk_StepTestModel;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.StepMeasureUi;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Registered as a StateChangeListener, but stateChanged ignores every event, so the screen changes
 * only through its public setters.
 */
public class Hawk_MeasureUi extends JPanel implements StateChangeListener
{
	private static final long serialVersionUID = 978548984373644221L;

	HawkUv_Model model = null;
	
	HawkTaskArea info = null;
	HawkTaskArea warning = null;
	
	HawkButton bts[] = null;
	HawkButton backBT = null;;
	HawkButton IcoBt = null;
	public JLabel tabLa = null;
	public StepMeasureUi stm = null;
	
	boolean cancel = false;
		
	public Hawk_MeasureUi(HawkUv_Model m, StateChangeListener li)
	{
		
		this.setLayout(null);
		
		this.model = m;
				
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		
		Hawk_StepTestModel step = m.step_model;
		
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		// The info area is the configured measureInfoArea moved down by 0.8 and made 0.5 taller.
		DBox posI = new DBox((double)m.lf.measureInfoArea.getX(), (double)m.lf.measureInfoArea.getY(), (double)m.lf.measureInfoArea.getWidth(), (double)m.lf.measureInfoArea.getHeight() + 0.5);
		posI.setY(Double.valueOf(posI.getY() + 0.8));
		int higth = 2;
		info = new HawkTaskArea(m.lf, posI, m.lf.manualTaskFontBold, higth, m.lf.manualPanelBGColor, false);
		
		higth = 5;

		warning = new HawkTaskArea(m.lf, m.lf.stepWArea, m.lf.manualTaskFontBold, higth, m.lf.manualPanelBGColor, false);
					
		String text = m.g.evo.blang.getText(1161);
		tabLa = new JLabel(text);
	
		tabLa.setFont(m.lf.manualTaskFontBold);
		
		// The table label cell is shifted 1 left and 0.5 up, and made 2.0 taller than tableLabel,
		// before setAndAdd places it.
		DBox pos = new DBox((double)m.lf.tableLabel.getX(), (double)m.lf.tableLabel.getY(), (double)m.lf.tableLabel.getWidth(), (double)m.lf.tableLabel.getHeight() + 2.0);
		pos.setX(Double.valueOf(pos.getX() - 1));
		pos.setY(Double.valueOf(pos.getY() - 0.5));
		
		m.setAndAdd(this, tabLa, pos);
		
		DBox btCell = m.lf.optionsOffBT;
		
		// Only one measurement button exists; it wraps the step model's first mbt entry, and the
		// loop below adds it only once its bounds are set.
		bts = new HawkButton[1];
		
		for (int n = 0; n < bts.length; n++)
		{
			bts[n] = new HawkButton(step.mbt[n], m.lf);
			bts[n].setFont(m.lf.manualTaskFont);
		}
		
		btCell = m.lf.measureBT;
		double x = (double)btCell.getX();
		double y = (double)btCell.getY();
		bts[0].bounds = m.lf.getBounds(x, y, (double)btCell.getWidth(), (double)btCell.getHeight());
		
		for (int n = 0; n < bts.length; n++)
		{
			if (bts[n].bounds != null)
			{
				bts[n].setBounds(bts[n].bounds.getX().intValue(), bts[n].bounds.getY().intValue(), bts[n].bounds.getWidth().intValue(), bts[n].bounds.getHeight().intValue());
				add(bts[n]);
			}
		}
		
		btCell = m.lf.manageBackBT;
		backBT = new HawkButton(m.measureBack, m.lf);
		backBT.enaBG = m.lf.displayBg;
		
		m.setAndAdd(this, backBT, btCell);
		
		btCell = m.lf.measureCard;
	
		// The card's pixel size comes from the measureCard cell with y nudged by 0.5, while
		// setAndAdd below positions it with the unshifted cell.
		IBox bnds = m.lf.getBounds((double)btCell.getX(), (double)btCell.getY() + 0.5, (double)btCell.getWidth(), (double)btCell.getHeight());

		stm = new StepMeasureUi(m, new Dimension(bnds.getWidth(), bnds.getHeight()));
		stm.addFocusListener(m.g.uih);
		
		m.setAndAdd(this, stm, btCell);
		
		addFocusListener(li);	
		setVisability();
	}
	
	/**
	 * Shows a numeric on-screen keyboard centred on the display, preloaded with def and cleared on
	 * the first key. Once openIt returns, it reads the keyboard's text, disposes the keyboard and
	 * returns that text.
	 */
	private String doEnterValue(String def)
	{
		String val = "";

		int bt_width = 150;
		int bt_height = 70;
		 
		cancel = false;
		JavaKeyboard kb = new JavaKeyboard(null, model.g.evo.blang.getText(1143), def, 2, model.g.debug);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.clearOnFirstKey();
		kb.setNumeric(true);
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
		kb.setPanelWidth(350);
		kb.setPosition((HawkLandF.dim.width - 350)/ 2, (HawkLandF.dim.height - kb.getPreferredSize().height) / 2);
		kb.dock = false;
		kb.openIt();
		val = kb.getText();
		kb.dispose();
		kb = null;
		
		return val;
	}
	
	public boolean setPlate()
	{
		String t = "";
		
		// With a plate selected, the label reads caption and plate name; when batchNo is positive,
		// a second line adds the batch number. Without a plate, only the caption remains.
		if (model.step_model.selectedPlateName != null)  
		{ 
			t = model.g.evo.blang.getText(1161) + " : " + model.step_model.selectedPlateName; //add batch number if available
			
			UvPlateElement pe = model.measureElement;
			
			PlateFormat pf = pe.getPlateFormat(model.chosenPlateFormat);
			
			// If the chosen format is not found, batchNo keeps its previous value, and that value
			// may still be shown.
			if (pf != null)
				model.step_model.batchNo = pf.getUserNewBatchNumber();
			
			if (model.step_model.batchNo > 0)
				t = t + " - <br>" + model.g.evo.blang.getText(1290) + " " + model.step_model.batchNo;
		} 
		else
			t = model.g.evo.blang.getText(1161);
		
		String text = "<html><center>";
		text += t;
		text += "</html>";
		
		tabLa.setText(text);
		
		// The return value is whatever the measurement card reports for the new plate.
		return stm.setPlate();
	}

	public void setWarningString8(String s)
	{
		warning.setText(s);
	}
	
	public void setInfoString(String s)
	{
		String[] t = new String[1];
		t[0] = s;

		info.setText(s);
	}
	
	public void setVisability()
	{
		boolean unlocked = model.serviceUnlocked;
		
		// buttons are always shown, regardless of the service lock
		unlocked = true;
		for (int n = 0; n < bts.length; n++)
		{
			bts[n].setVisible(unlocked);
		}
	}

	public void addFocusListener(StateChangeListener li)
	{
		
	}
	
	/**
	 * Clears the whole display area in the background colour first, then draws the two text areas
	 * directly on top, since they are not child components.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		info.paintComponent(g);
		warning.paintComponent(g);
	}

	@Override
	public void stateChanged(StateChangeEvent e) 
	{
		
	}
}

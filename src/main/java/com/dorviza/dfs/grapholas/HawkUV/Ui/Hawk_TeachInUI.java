/*
 * Builds the absolute-positioned teach-in screen for UV exposure parameters. It holds a plate
 * list, a per-batch parameter table, a warning area, and action and navigation buttons built from
 * the button descriptors held by Hawk_TeachInModel. Selecting a plate in the list arrives in
 * stateChanged, which resets the batch index to 0 and loads that plate's values for the current
 * TeachFormat into the parameter table model. Clicking a parameter cell arrives in valueChanged,
 * which asks the teach model for a new value and writes it into the selected batch's ExposeParams
 * or the plate, checking energy limits and the single-main-batch rule. Both handlers end by
 * re-enabling controls through the models.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Models.Hawk_TeachInModel;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.HawkPlateTable;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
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

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_TeachInUI extends JPanel implements StateChangeListener, ValueChangeListener{

	private static final long serialVersionUID = 9785487243644221L;
	HawkUv_Model model;
	HawkTaskArea title;
	HawkTaskArea warning;

	/**
	 * Non-standard buttons, one per entry of teach.nbt; indices 0, 4 and 1 form the row under the
	 * table, and 2 and 3 form the previous/next pair.
	 */
	HawkButton[] bts;
	HawkButton backBT;
	HawkButton okBt;
	HawkButton startBt;
	HawkButton abortBT;
	public HawkJobTable plates;
	public HawkPlateTable petab;
	public JLabel tabLa;
	public JLabel plLa; 
	
	public Hawk_TeachInUI(HawkUv_Model model, StateChangeListener li)
	{

		// With a null layout every child gets explicit bounds from the look-and-feel cells,
		// through model.lf.getBounds or model.setAndAdd, so the panel size must match
		// HawkLandF.dim as set below.
		setLayout(null);
		this.model = model;
		Hawk_TeachInModel teach = model.teach_model;
		
		Dimension d = new Dimension(HawkLandF.dim.width , HawkLandF.dim.height);

		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		
		DBox btCell = model.lf.teachTableLabel;
		
		tabLa = new JLabel(model.g.evo.blang.getText(1095));
		tabLa.setFont(model.lf.manualTaskFontBold);
		IBox lb = model.lf.getBounds(btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight());
		tabLa.setBounds(lb.getX(), lb.getY(), lb.getWidth(), lb.getHeight());
		this.add(tabLa);		
		
		btCell = model.lf.teachPlateLabel;
		
		plLa = new JLabel(model.g.evo.blang.getText(1142));
		plLa.setFont(model.lf.tableHeadder);
		lb = model.lf.getBounds(btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight());
		plLa.setBounds(lb.getX(), lb.getY(), lb.getWidth(), lb.getHeight());
		this.add(plLa);
		
		btCell = model.lf.optionsOffBT;
		warning = new HawkTaskArea(model.lf, model.lf.warnArea, model.lf.manualTaskFont, 2, model.lf.tableBg, false);

		DPoint pos = new DPoint(model.lf.teachPlateTBLPos.x, model.lf.teachPlateTBLPos.y);
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos, model.lf.teachTableRow.width, model.lf.teachTableBody.height, model.lf.teachTableHead.height, model.lf.teachTableRow.height, model.g.evo.blang.getText(1084));
		plates = new HawkJobTable(model.lf, tdes, model.lf.fonts);
		plates.mode = 3;

		// The table computes its own bounds from the descriptor, and they are copied into the
		// Swing bounds here; under a null layout the component would otherwise keep a zero size.
		plates.setBounds(plates.bounds.getX(), plates.bounds.getY(), plates.bounds.getWidth(), plates.bounds.getHeight());
		plates.addFocusListener(this);
		this.add(plates);
		
		DBox pecell = new DBox(model.lf.teachPeTab.getX(), model.lf.teachPeTab.getY(), 0.0, 0.0);
		petab = new HawkPlateTable(teach.tModel);
		// Only the position comes from the lf cell. The size taken from optionsOffBT (still held
		// in btCell) is replaced on the next two lines by the table model's total extent, so the
		// component fits its content.
		petab.bounds = model.lf.getBounds(pecell.getX(), pecell.getY(), btCell.getWidth(), btCell.getHeight());
		petab.bounds.setWidth(teach.tModel.total.getWidth());
		petab.bounds.setHeight(teach.tModel.total.getHeight());
		petab.setBounds(petab.bounds.getX(), petab.bounds.getY(), petab.bounds.getWidth(), petab.bounds.getHeight());
		petab.addFocusListener(this);
		petab.addRowSelectionListener(this);
		this.add(petab);
		
		
		
		//-------------------------------------------------------------------------------------
		btCell = model.lf.manageBackBT;
		 
		// teach.bt must hold at least four descriptors, used in order for back, save, start and
		// abort.
		backBT = new HawkButton(teach.bt[0], model.lf);
		backBT.enaBG = model.lf.displayBg; //overwrite back color
		model.setAndAdd(this, backBT, btCell);

		btCell = model.lf.teachSaveBT;

		okBt = new HawkButton(teach.bt[1], model.lf);
		okBt.disBG = model.lf.tableBgHeadder; // exceptional color
		model.setAndAdd(this, okBt, btCell);

		btCell = model.lf.teachStartBT;

		startBt = new HawkButton(teach.bt[2], model.lf);
		startBt.disBG = model.lf.tableBgHeadder; // exceptional color
		model.setAndAdd(this, startBt, btCell);
		
		btCell = model.lf.teachAbortBT;

		abortBT = new HawkButton(teach.bt[3], model.lf);
		abortBT.disBG = model.lf.tableBgHeadder; // exceptional color
		model.setAndAdd(this, abortBT, btCell);

		//---------------------------------non-standard buttons--------------------------------
		bts = new HawkButton[teach.nbt.length];
		// teach.nbt must have at least five entries, since indices 0 to 4 are all placed below.
		for (int n = 0; n < bts.length; n++) {
			bts[n] = new HawkButton(teach.nbt[n], model.lf);
			bts[n].setFont(model.lf.manualTaskFontBold);

			bts[n].disBG = model.lf.tableBgHeadder;
			// the mode button is drawn black on white
			if (n == 4) {
				bts[n].fg = Color.black;
				bts[n].enaBG = Color.white;
			}

		}

		// The three table buttons sit in one row starting at tableButtons, and each step adds one
		// cell width plus navGap. For example, a 100-wide cell with a 10 gap puts them at x, x+110
		// and x+220, in the order 0, 4, 1.
		btCell = model.lf.tableButtons;
		double x = btCell.getX();
		double y = btCell.getY();
		model.setAndAdd(this, bts[0], x, y, btCell.getWidth(), btCell.getHeight());
		
		x += btCell.getWidth() + model.lf.navGap;
		model.setAndAdd(this, bts[4], x, y, btCell.getWidth(), btCell.getHeight());

		x += btCell.getWidth() + model.lf.navGap;
		model.setAndAdd(this, bts[1], x, y, btCell.getWidth(), btCell.getHeight());

		// add previous and next navigational buttons
		x = model.lf.navPos.getX();
		y = model.lf.navPos.getY();
		model.setAndAdd(this, bts[2], x, y, btCell.getWidth(), btCell.getHeight());

		y += btCell.getHeight() + model.lf.navGap;
		model.setAndAdd(this, bts[3], x, y, btCell.getWidth(), btCell.getHeight());
		// Clearing the warning and enabling the teach controls sets the initial state before the
		// panel is shown.
		setMessageString("");
		setVisability();
	}

	public void setMessageString(String s) {
		warning.setText(s);
		repaint();
	}

	/**
	 * Only enables the teach model's controls; it changes no component visibility.
	 */
	public void setVisability() {

		model.teach_model.setEnable(true);

	}

	public void addFocusListener(StateChangeListener li)
	{
		
	}

	/**
	 * Rebuilds the table label text. A format named X yields the base text followed by " (X)";
	 * with no TeachFormat only the base text is shown.
	 */
	public void setTitle() {
		String s = model.g.evo.blang.getText(1095);
		if (model.teach_model.TeachFormat != null)
			s += " (" + model.teach_model.TeachFormat + ")";
		tabLa.setText(s);
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		// In input mode the whole panel is filled with the header colour instead of the display
		// background. The warning area is not a child component, so it is painted here after the
		// fill; reversing the order would hide it.
		boolean lock = (model.teach_model.inputMode);
		g.setColor(lock ? model.lf.tableBgHeadder : model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		warning.paintComponent(g);
		
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o = e.getSource();
		// Only a change coming from the plate list reloads data; any other source falls through to
		// re-enabling the controls.
		if (o == this.plates) {
			UvPlateElement pe = (UvPlateElement) plates.getSelectedObject();
			// A newly selected plate starts unedited. Batch 0 and the table data are loaded only
			// if the plate has a format matching TeachFormat; otherwise the table keeps its
			// previous content.
			model.teach_model.edited = false;


			PlateFormat pf = pe.getPlateFormat(model.teach_model.TeachFormat);
			if (pf != null)
			{
				setMessageString("");
				model.teach_model.batchIndex = 0;
				model.teach_model.setBatchIndexDisplay();
				model.teach_model.tModel.updateData(pe, model.teach_model.batchIndex);

			}

		}
		model.teach_model.setEnable(true);
		
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {

		
		// The event carries the clicked cell as misc (row) and misc2 (column); getValueAt below
		// takes the column first.
		int row = e.misc;
		int col = e.misc2;

		UvPlateElement pe = (UvPlateElement) plates.getSelectedObject();
		if (pe == null)
			return;
		Hawk_TeachInModel teach = model.teach_model;

		String text = (String)teach.tModel.getValueAt(col, row);	
		// A null or empty cell has nothing to edit, so the click is ignored without re-enabling
		// controls or repainting.
		if (text == null || text.length() < 1)
			return;
		System.out.println("Cell clicked: row="+row+" col="+col);

		ExposeParams ep = null;
		
		// Resolves the ExposeParams of the current batch. A missing format, a null entry or any
		// exception thrown while fetching ends the handler with no change.
		try {
			PlateFormat pf = pe.getPlateFormat(model.teach_model.TeachFormat);
			if (pf == null) 
						return;
			ep = pf.getExposePar().elementAt(model.teach_model.batchIndex);
			if (ep == null)
				return;
		}
		catch(Exception ex) {return;}
		

		// Row 0 and column 0 are never edited. Each branch passes the current value as text to
		// doEnterValue, and a null result leaves the value unchanged. The first argument selects
		// integer input (result cast to Integer) or decimal input (result cast to Double).
		if (row > 0 && col > 0 && ep != null) {
				if (row == 1) //energy 
				{
					if (col == 1) // main
					{
						double uvme = ep.mainEnergy;
						Object ret = teach.doEnterValue(false, ""+uvme);
						if (ret != null) {
							uvme = (Double)ret;
							// Values above the configured maximum are rejected. The limit is
							// formatted to three decimals with its unit text, inserted into the
							// alarm message, and the old energy stays.
							if (uvme > model.g.prop.MainExposureMax)
							{
								String[] values = { Converter.formatDouble(model.g.prop.MainExposureMax,8,3)+" "+model.g.evo.blang.getText(739) };
								Printf pr = new Printf();
								String[] txt = new String[2];
								txt[0] = pr.print(model.g.evo.blang.getMessage(975), values);
								model.g.Alarm(txt, 0, null, true);
								
							}
							else
								ep.mainEnergy = uvme;
						}

					}
					else {  //back
						double uvbe = ep.getUsedBackEnergy();
						Object ret = teach.doEnterValue(false, ""+uvbe);
						if (ret != null) {
							uvbe = (double)ret;
							if (uvbe > model.g.prop.BackExposureMax)
							{
								String[] values = { Converter.formatDouble(model.g.prop.BackExposureMax,8,3)+" "+model.g.evo.blang.getText(739) };
								Printf pr = new Printf();
								String[] txt = new String[2];
								txt[0] = pr.print(model.g.evo.blang.getMessage(975), values);
								model.g.Alarm(txt, 0, null, true);
								
							}
							else {
								// Both the user back energy and the back energy are set to the
								// accepted entry.
								ep.setUserBackEnergy(uvbe);
								ep.setBackEnergy(uvbe);
							}
						}
					}
					
				}
				else
				if (row == 2) // time
				{
					if (col == 1) // main
					{
						double uvmt = ep.mainTime;
						Object ret = teach.doEnterValue(false, ""+uvmt);
						if (ret != null) {
							uvmt = (double)ret;
							ep.mainTime = uvmt;
						}
	
					}
				}
				else if (row == 3) // speed
				{
					if (col == 1)
					{
						double speed = ep.passes;
						Object ret = teach.doEnterValue(true, ""+(int)speed);
						if (ret != null) {
							speed = ((Integer)ret).intValue();
							ep.passes = (int)speed;
						}

					}
				}
				else if (row == 4) // type
				{
					if (col == 1) 
					{
						// The boolean main flag is edited as 0 or 1.
						int main = ep.type ?1:0;
						Object ret = teach.doEnterValue(true, ""+main);
						int idxOfMainBatch = -1;
						if (ret != null) {
							main = ((Integer)ret).intValue();

							// find the batch currently marked as main
							PlateFormat pf = pe.getPlateFormat(model.teach_model.TeachFormat);
							if (pf != null) {
								for (int n = 0; n < pf.getExposePar().size(); n++) {
									if (pf.getExposePar().elementAt(n).type) {
										idxOfMainBatch = n;
										break;
									}
								}
							}
							// Only one batch may be main. If a different batch already is,
							// entering 0 clears this batch's flag, while entering 1 raises an
							// alarm naming that batch 1-based (main at index 2 shows "3"). If no
							// batch or this batch is main, the entry is applied directly.
							if ((idxOfMainBatch) != model.teach_model.batchIndex && idxOfMainBatch >= 0) {
								if (idxOfMainBatch != model.teach_model.batchIndex) {
									// another batch is already main: only clearing is allowed here
									if (main == 0)
										ep.type = (main == 1) ? true : false;
									else {											
										String[] values = { "" + (idxOfMainBatch + 1) };
										Printf pr = new Printf();
										String[] txt = {pr.print(model.g.evo.blang.getMessage(989), values), };
										model.g.Alarm(txt, 0, null, true);
									}

								}

							} else
								ep.type = (main == 1) ? true : false;

						}

					}
				}
				else if (row == 5) // stepped
				{
					if (col == 2)
					{
						int step = ep.steppedFloorcheck ? 1: 0;
						Object ret = teach.doEnterValue(true, ""+step);
						if (ret != null) {
							step = (int)ret;
							ep.steppedFloorcheck = (step == 1) ?true:false;
						}
						

					}
				}
				else if (row == 6) // thickness
				{
					if (col == 2) {
						double rel = pe.baseThickness;
						// Thickness is stored in mm on the plate and shown in the configured unit.
						// Any unit other than mm is displayed times 1000, so an entry of 45.000
						// becomes 0.045 before UnitTomm converts it back to mm.
						boolean mm = model.g.def.unit.equalsIgnoreCase("mm");
						double s = Converter.mmToUnit(rel, model.g.def.unit);
						if (!mm) // non-metric values are shown scaled by 1000
							s *= 1000.0;
						String f = Converter.formatDouble(s, 8, 3);
						Object ret = teach.doEnterValue(false, f);
						if (ret != null) {

							rel = (double) ret;
							// undo the display scaling
							if (!mm)
								rel /= 1000.0;
							
							double v = Converter.UnitTomm(rel, model.g.def.unit);
							// The new thickness is written to the plate and its format only if
							// that format is found.
							PlateFormat pf = pe.getPlateFormat(model.teach_model.TeachFormat);
							if (pf != null)
							{
								pe.baseThickness = v;
								pf.setThickness(v);
							}

						}

					}
				}
			
		
			
		}
		

		// Reached after every click that passed the early checks, including rejected entries, so
		// controls are re-enabled and the parameter table is redrawn with any changed value.
		model.setEnable(true);
		
		this.petab.repaint();
		
	}

	
}

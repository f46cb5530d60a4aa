/*
 * Lays out a plate-adding screen with brand and plate tables side by side, an OK button, a back
 * button, a heading and a message area, all at HawkLandF.dim size with no layout manager. The
 * panel listens to both tables. Picking a brand sets the plate model's selected brand and
 * refreshes its edit table, and picking a plate sets the plate element to add. Every event enables
 * the model. The message area is drawn by paintComponent rather than added as a child.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalPlateEditModel;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalAddPlateUi extends JPanel implements StateChangeListener {
	ExposeModel model;
	HawkButton editOk;
	HawkButton backBT;
	public JLabel tabLa;
	public HawkTaskArea okLa;
	public HawkJobTable brands;
	public HawkJobTable plates;
	double[] row={7.5,3,6,6,12,17.5,20,31.5,30,37};
	double[] col={4.5,9,32,39,52,49,62,64,67};
	HawkUv_LF lf;
	

	public CrystalAddPlateUi(ExposeModel model) {
		setLayout(null);
		this.model=model;
		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		lf=model.options_model.lf;
		
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		// Both tables start at row[3], 6 units down: brands at col[1], x 9, and plates at col[2],
		// x 32. Each has a body 4 units taller than brandTableBody.
		DPoint pos=new DPoint(col[1], row[3]);
		
		
		HawkTableDesprictor tdes=new HawkTableDesprictor(pos, lf.brandTableRow.width,lf.brandTableBody.height+4,lf.brandTableHead.height,lf.brandTableRow.height, model.md.evo.blang.getText(1093));
		brands=new HawkJobTable(lf, tdes, lf.getFonts());
		brands.showInvalid=false;
		brands.mode=3;
		// Registering this panel on both tables lets stateChanged tell them apart by the event
		// source.
		brands.addFocusListener(this);

		brands.setBounds(brands.bounds.getX().intValue(), brands.bounds.getY().intValue(), brands.bounds.getWidth().intValue(), brands.bounds.getHeight().intValue());
		add(brands);
		pos=new DPoint(col[2], row[3]);
		tdes=new HawkTableDesprictor(pos, lf.brandTableRow.width,lf.brandTableBody.height+4,lf.brandTableHead.height,lf.brandTableRow.height, model.md.evo.blang.getText(1084));
		plates=new HawkJobTable(lf, tdes, lf.getFonts());
		plates.showInvalid=false;
		plates.mode=3;
		plates.setBounds(plates.bounds.getX().intValue(), plates.bounds.getY().intValue(), plates.bounds.getWidth().intValue(), plates.bounds.getHeight().intValue());

		plates.addFocusListener(this);
		add(plates);
		
		
		
		DBox btCell=lf.editOKBT;
		 editOk=new HawkButton(model.plateModel.ok,lf);
		editOk.setFont(lf.manualTaskFont);
		editOk.disBG=lf.tableBgHeadder;
		model.setAndAdd(this, editOk, btCell);

		btCell=lf.manageBackBT;
		backBT=new HawkButton(model.editAddBack,lf);
		backBT.enaBG=lf.displayBg;
		model.setAndAdd(this, backBT, btCell);
		
		okLa=new HawkTaskArea(lf, lf.okLabel, lf.UVtablePlate, 2, lf.manualPanelBGColor,false);
		okLa.setText(model.md.evo.blang.getMessage(858));
		tabLa= new JLabel(model.md.evo.blang.getMessage(859));
		tabLa.setFont(lf.tableHeadder);
		model.setAndAdd(this, tabLa, lf.tableLabel);
	}

	public void setVisability() {}
	
	
	public void addFocusListener(StateChangeListener li){
	}


	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Dimension d=HawkLandF.dim;
		g.setColor(lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		IBox b;
		// optional layout grid with cell numbers
		if(CrystalPlateEditModel.showGrid){
			// The grid covers 77 by 43 one-unit cells. r is passed as x and c as y, so r values
			// are printed along the c 42 row and c values down the r 0 column.
			for(int r=0;r<77;r++){
				for(int c=0;c<43;c++){
					g.setColor(Color.red);
					b=lf.getBounds(r, c, 1, 1);
					if(b!=null&&b.getWidth().intValue()>0){
						g.drawRect(b.getX().intValue(), b.getY().intValue(), b.getWidth().intValue(), b.getHeight().intValue());
						if(c==42&&r>0){
							g.setColor(Color.black);
							g.drawString(""+r, b.getX().intValue()+2,  b.getY().intValue()+15);
						}
						if(r==0){
							g.setColor(Color.black);
							g.drawString(""+c, b.getX().intValue()+2,  b.getY().intValue()+15);
						}
					}
				}
			}
		}
		// The message area is painted last so it stays above the background and any grid lines.
		okLa.paintComponent(g);
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o=e.getSource();
		if(o==brands){
				// The brands table must return a String and the plates table a PlateElement, or
				// the cast throws ClassCastException.
				model.plateModel.setSelectedBrand((String) brands.getSelectedObject());
				model.plateModel.updateEditTable();
		}else if(o==plates){
			model.plateModel.setActualAddPe((PlateElement)plates.getSelectedObject());
		}
		// This runs for every event, including events from sources other than the two tables.
		model.plateModel.setEnable(true);
	}
}

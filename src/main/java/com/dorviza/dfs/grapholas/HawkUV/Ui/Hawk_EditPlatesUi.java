/*
 * Builds the fixed-size plate editing screen: a brand table above a plate table, two buttons, a
 * heading label and a task area, all positioned from values in the model's look-and-feel object.
 * The panel registers itself on both tables, and stateChanged reacts when the brand table reports:
 * the selected element's name becomes the edit model's selected brand and the edit model refreshes
 * its table. After any reported change, from either table, the edit model is re-enabled. The task
 * area is not a child component; paintComponent draws it over the background fill.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkJobTable;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkTableDesprictor;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_EditPlatesUi extends JPanel implements StateChangeListener {
	private static final long serialVersionUID = 872785632432424L;
	HawkUv_Model model;
	HawkButton bts[];
	public JLabel tabLa;
	public HawkTaskArea okLa;
	public HawkJobTable brands;
	public HawkJobTable plates;
	PlateFormatButtons pfb;

	public Hawk_EditPlatesUi(HawkUv_Model model, StateChangeListener li){
		super();
		// Null layout: every child gets explicit bounds, either from its own bounds box or through
		// model.setAndAdd.
		setLayout(null);
		this.model = model;

		// Set Dimension
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		// Minimum, preferred and actual size are all set to the screen size so that layouts which
		// honour minimum and preferred sizes keep the panel at full screen size.
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);

		DPoint pos = new DPoint(model.lf.brandTBLPos.x,model.lf.brandTBLPos.y);
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos,model.lf.brandTableRow.width,model.lf.brandTableBody.height,model.lf.brandTableHead.height,model.lf.brandTableRow.height,model.g.evo.blang.getText(1093));
		brands = new HawkJobTable(model.lf,tdes,model.lf.fonts);
		brands.showInvalid = false;
		brands.mode = 3;
		brands.addFocusListener(this);
		// The table works out its own bounds box from the descriptor; those double values are
		// truncated to ints for Swing.
		brands.setBounds(brands.bounds.getX().intValue(),brands.bounds.getY().intValue(),brands.bounds.getWidth().intValue(),brands.bounds.getHeight().intValue());
		this.add(brands);

		pos = new DPoint(model.lf.plateTBLPos.x,model.lf.plateTBLPos.y);
		// The plate table reuses the brand table's row, body and head sizes, so both tables have
		// the same shape and differ only in position and title.
		tdes = new HawkTableDesprictor(pos,model.lf.brandTableRow.width,model.lf.brandTableBody.height,model.lf.brandTableHead.height,model.lf.brandTableRow.height,model.g.evo.blang.getText(1084));
		plates = new HawkJobTable(model.lf,tdes,model.lf.fonts);
		plates.showInvalid = false;
		plates.mode = 3;
		plates.setBounds(plates.bounds.getX().intValue(),plates.bounds.getY().intValue(),plates.bounds.getWidth().intValue(),plates.bounds.getHeight().intValue());
		plates.addFocusListener(this);
		this.add(plates);

		// The format buttons are built against this panel; their visibility is set later through
		// setVisability.
		pfb = new PlateFormatButtons(this,model.lf,model.globalFormatButtons);
		
		bts = new HawkButton[2];
		int index = 0; 
		DBox btCell = model.lf.manageBackBT;
		// Each button wraps the edit model's button entry of the same index, so bts[0] and bts[1]
		// map to model.edit_model.bt[0] and bt[1].
		bts[index] = new HawkButton(model.edit_model.bt[index],model.lf);
		bts[index].enaBG = model.lf.displayBg;
		model.setAndAdd(this, bts[index],btCell);
		
		index = 1;
		btCell = model.lf.editOKBT;
		bts[index] = new HawkButton(model.edit_model.bt[index],model.lf);
		bts[index].setFont(model.lf.manualTaskFont);
		bts[index].disBG = model.lf.tableBgHeadder;
		model.setAndAdd(this, bts[index],btCell);
		
		// okLa is not added as a child; paintComponent draws it, so its text shows only when the
		// panel repaints.
		okLa = new HawkTaskArea(model.lf,model.lf.okLabel,model.lf.UVtablePlate,2,model.lf.manualPanelBGColor,false);
		okLa.setText(model.g.evo.blang.getMessage(858));
		
	    tabLa = new JLabel(model.g.evo.blang.getMessage(859));
		tabLa.setFont(model.lf.tableHeadder);
		model.setAndAdd(this,tabLa,model.lf.tableLabel);
		
		this.addFocusListener(li);
	}

	public void setVisability(){
		pfb.setVisability(model.g.def.showFormat);
	}
	
	public void addFocusListener(StateChangeListener li){
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		// draw BG
		g.setColor(model.lf.displayBg);
		// The fill uses the shared screen size rather than the panel's own size, and runs before
		// okLa is drawn so the area sits on top.
		g.fillRect(0, 0, d.width,d.height);
		
		okLa.paintComponent(g);
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
		Object o = e.getSource();

		// Only the brand table changes the selected brand; events from the plate table only reach
		// the setEnable call below.
		if(o == brands)
		{
			// The cast assumes the brand table's rows hold UvPlateElement objects; any other type
			// throws ClassCastException.
			UvPlateElement pe = (UvPlateElement) brands.getSelectedObject();
			model.edit_model.selectedBrand = pe.name;
			model.edit_model.updateTable();
		}
		// Runs for every event source, not only for the brand table.
		model.edit_model.setEnable(true);
	}
}

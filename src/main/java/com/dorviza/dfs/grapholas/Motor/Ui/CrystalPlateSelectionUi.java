/*
 * Builds the fixed-size, absolutely laid out plate selection screen: a bold title label, a back
 * button bound to model.plateBack, a plate table and an OK button bound to
 * model.focus_model.pselOk. Each component's pixel bounds come from a look-and-feel cell box
 * converted by getBounds and truncated with intValue. The panel only paints its background and
 * ignores every state change it receives.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalPlateSelectionUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;
	HawkButton ok;
	HawkButton backBT;
	public HawkJobTable table;
	
	public JLabel tabLa;
	
	public CrystalPlateSelectionUi(ExposeModel model){
		this.model =model;
		setLayout(null);
		Dimension d = new Dimension (HawkLandF.dim.width,	HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		HawkUv_LF lf = model.options_model.lf;

	    tabLa = new JLabel(model.md.evo.blang.getText(1172));

		tabLa.setFont(lf.manualTaskFontBold);
		

		// The title label uses the lf.tableLabel box widened by 15 cells so longer localized text
		// fits.
		IBox lb = lf.getBounds(lf.tableLabel.getX(),lf.tableLabel.getY(),
				lf.tableLabel.getWidth()+15, lf.tableLabel.getHeight());
		tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(), lb.getWidth().intValue(), lb.getHeight().intValue());

		add(tabLa);
		DBox btCell = lf.manageBackBT;
		backBT = new HawkButton(model.plateBack,lf);
		backBT.enaBG = lf.displayBg;
		// The converted bounds are kept in the button's bounds field and then applied to the
		// component itself.
		backBT.bounds = lf.getBounds(btCell.getX(),btCell.getY(), btCell.getWidth(), btCell.getHeight());
		backBT.setBounds(backBT.bounds.getX().intValue(), backBT.bounds.getY().intValue(),
				backBT.bounds.getWidth().intValue(), backBT.bounds.getHeight().intValue());
		add(backBT);
		
		
		// The table is placed at model.hlf.plateTabPos and sized from the job table body and row
		// metrics of model.hlf.
		DPoint pos = new DPoint(model.hlf.plateTabPos.x, model.hlf.plateTabPos.y);
	    HawkTableDesprictor tdes = new HawkTableDesprictor(pos,model.hlf.tableRow.width,model.hlf.jobTableBody.height,
	    		model.hlf.tableHead.height,model.hlf.tableRow.height, model.md.evo.blang.getText(1084));
	    table = new HawkJobTable(model.hlf,tdes,model.hlf.cfonts);
	    table.setBounds(table.bounds.getX().intValue(),table.bounds.getY().intValue(), table.bounds.getWidth().intValue(),
	    		table.bounds.getHeight().intValue());
		add(table);

		ok = new HawkButton(model.focus_model.pselOk,lf);
		ok.setFont(lf.manualTaskFont);
		btCell = lf.plateSelOK;
		double x= btCell.getX();
		double y= btCell.getY();
		ok.bounds = lf.getBounds( x, y, btCell.getWidth(), btCell.getHeight());
		x+=btCell.getWidth().doubleValue()+2;
		ok.setBounds(ok.bounds.getX().intValue(), ok.bounds.getY().intValue(),
				ok.bounds.getWidth().intValue(), ok.bounds.getHeight().intValue());
		add(ok);

	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		// Paints the full screen size with the display background, not just the panel's current
		// bounds.
		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width,d.height);
	}






	/**
	 * Every event is ignored.
	 */
	@Override
	public void stateChanged(StateChangeEvent e) {
		
	}


}

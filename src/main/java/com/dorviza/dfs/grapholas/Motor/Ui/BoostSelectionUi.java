/*
 * Builds a fixed-size selection panel with a heading, a back button, one job table whose title
 * follows the boost model's first selection mode, and an OK button. The panel has no layout
 * manager. Each button's pixel box is computed by the look-and-feel getBounds, kept in the
 * button's bounds field and then applied with setBounds. The table's own bounds field is applied
 * the same way.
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

public class BoostSelectionUi extends JPanel implements StateChangeListener{
	private static final long serialVersionUID = 8972348732334L;
	ExposeModel model;
	HawkButton ok;

	HawkButton backBT;
	public HawkJobTable table; 
	public JLabel tabLa;
	
	public BoostSelectionUi(ExposeModel model) {
		
		this.model=model;
		setLayout(null);

		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		HawkUv_LF lf=model.options_model.lf;

		tabLa= new JLabel(model.md.evo.blang.getText(1209));
		tabLa.setFont(lf.manualTaskFontBold);
		// The heading box is the shared tableLabel cell widened by 15 layout units; its position
		// and height stay the same.
		IBox lb=lf.getBounds(lf.tableLabel.getX().doubleValue(), lf.tableLabel.getY().doubleValue(), lf.tableLabel.getWidth().doubleValue()+15, lf.tableLabel.getHeight().doubleValue());
		tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(), lb.getWidth().intValue(), lb.getHeight().intValue());
		add(tabLa);

		DBox btCell=lf.manageBackBT;
		double x=btCell.getX().doubleValue();
		double y=btCell.getY().doubleValue();

		backBT=new HawkButton(model.boostSelBack,lf);
		backBT.enaBG=lf.displayBg;
		// The bounds are kept in backBT.bounds, and setBounds then copies them as truncated
		// integers.
		backBT.bounds=lf.getBounds(x, y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());

		backBT.setBounds(backBT.bounds.getX().intValue(), backBT.bounds.getY().intValue(), backBT.bounds.getWidth().intValue(), backBT.bounds.getHeight().intValue());
		add(backBT);
		
		// table title depends on the first selection mode: brand, plate or job
		String title="";
		// Any firstMode other than 0, 1 or 2 leaves the title empty.
		switch(model.boost_model.dmodel.firstMode){
		case 0:
			title=model.md.evo.blang.getText(140);
			break;
		case 1:
			title=model.md.evo.blang.getText(956);
			break;
		case 2:
			title=model.md.evo.blang.getText(740);
			break;
		}
		
		DPoint pos=new DPoint(model.hlf.plateTabPos.x, model.hlf.plateTabPos.y);

		// The table takes its origin from plateTabPos, its width from the shared table row, its
		// body height from the job table layout and its row height from the boost row setting.
		HawkTableDesprictor tdes=new HawkTableDesprictor(pos, model.hlf.tableRow.width,model.hlf.jobTableBody.height,model.hlf.tableHead.height,model.hlf.boostTableRow.height, title);
		table=new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);
		// table.bounds can be read right after construction and is applied here, because this
		// panel has no layout manager to size its children.
		table.setBounds(table.bounds.getX().intValue(), table.bounds.getY().intValue(), table.bounds.getWidth().intValue(), table.bounds.getHeight().intValue());
		add(table);

		ok=new HawkButton(model.boost_model.pselOk,lf);
		ok.setFont(lf.manualTaskFont);
		btCell=lf.plateSelOK;
		 x=btCell.getX().doubleValue();
		 y=btCell.getY().doubleValue();
		ok.bounds=lf.getBounds(x, y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());
		x+=btCell.getWidth().doubleValue()+2;
		ok.setBounds(ok.bounds.getX().intValue(), ok.bounds.getY().intValue(), ok.bounds.getWidth().intValue(), ok.bounds.getHeight().intValue());
		add(ok);
	}

	
	@Override
	public void stateChanged(StateChangeEvent e) {
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Dimension d=HawkLandF.dim;
		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
	}
}

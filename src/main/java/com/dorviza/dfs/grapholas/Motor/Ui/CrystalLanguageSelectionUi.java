/*
 * Builds a fixed-size language selection screen with a bold title, a back button, a table and an
 * OK button. Each element is placed by converting a look-and-feel box through lf.getBounds and
 * truncating the result to int pixels. The buttons wrap model.langBack and options_model.lselOk,
 * and the table is built from a HawkTableDesprictor filled with the shared table metrics. The
 * panel paints only its background and ignores state-change events.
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

public class CrystalLanguageSelectionUi extends JPanel implements
		StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	HawkButton ok;

	HawkButton backBT;

	public HawkJobTable table;

	public JLabel tabLa;


	public CrystalLanguageSelectionUi(ExposeModel model) {
		this.model = model;

		setLayout(null);

		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		double x, y;

		HawkUv_LF lf = model.options_model.lf;
		
		// page title
		
		tabLa = new JLabel(model.md.evo.blang.getText(1195));
		tabLa.setFont(lf.manualTaskFontBold);

		// The title reuses the tableLabel box but widens it by 15 layout units.
		IBox lb = lf.getBounds(lf.tableLabel.getX().doubleValue(),
				lf.tableLabel.getY().doubleValue(),
				lf.tableLabel.getWidth().doubleValue() + 15,
				lf.tableLabel.getHeight().doubleValue());

		
		tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(),
				lb.getWidth().intValue(), lb.getHeight().intValue());

		add(tabLa);

		DBox btCell = lf.manageBackBT;
		
		backBT = new HawkButton(model.langBack, lf);
		backBT.enaBG = lf.displayBg;
		backBT.bounds = lf.getBounds(btCell.getX().doubleValue(),
				btCell.getY().doubleValue(), btCell.getWidth().doubleValue(),
				btCell.getHeight().doubleValue());

		backBT.setBounds(backBT.bounds.getX().intValue(), backBT.bounds.getY()
				.intValue(), backBT.bounds.getWidth().intValue(),
				backBT.bounds.getHeight().intValue());

		add(backBT);

		// table as list of languages

		String t;
		t = model.md.evo.blang.getText(16);
		// Drops the last character of the translated text before it goes into the table
		// descriptor; an empty text would make substring throw.
		t = t.substring(0, t.length() - 1);

		int h1 = 26;

		// The table starts at the plate table position with a height of 26. Rows are spaced by the
		// header height, and the extra space for the last row is one less than the row height.
		DPoint pos = new DPoint(model.hlf.plateTabPos.x, model.hlf.plateTabPos.y);
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos,
				model.hlf.tableRow.width, h1, // width, height
				// space between rows, extra space last row
				model.hlf.tableHead.height, model.hlf.tableRow.height - 1,
				t);

		table = new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);
		// The table computes its own bounds from the descriptor, so it can only be placed after it
		// is constructed.
		table.setBounds(table.bounds.getX().intValue(), table.bounds.getY()
				.intValue(), table.bounds.getWidth().intValue(),
				table.bounds.getHeight().intValue());

		add(table);

		// ok button

		ok = new HawkButton(model.options_model.lselOk, lf);
		ok.setFont(lf.manualTaskFont);

		// The OK button takes its position and size directly from the plateSelOK box.
		btCell = lf.plateSelOK;
		x = btCell.getX().doubleValue();
		y = btCell.getY().doubleValue();
		
		ok.bounds = lf.getBounds(x, y,
				btCell.getWidth().doubleValue(), btCell.getHeight()
						.doubleValue());

		x = x + btCell.getWidth().doubleValue() + 2;
		
		ok.setBounds(ok.bounds.getX().intValue(), ok.bounds.getY()
				.intValue(), ok.bounds.getWidth().intValue(), ok.bounds
				.getHeight().intValue());

		add(ok);

	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// Paints only the background across the screen dimension; the children are drawn on top of
		// it.
		Dimension d = HawkLandF.dim;

		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

	}

	@Override
	public void stateChanged(StateChangeEvent e) {

	}

}

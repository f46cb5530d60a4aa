/*
 * Builds a full-screen, absolutely positioned panel for picking focus lines, using the buttons
 * from the focus model's lsel array. Slots 6, 1, 5, 2 and 3 go in one row, with slot 4 in a
 * separate finish cell. A CrystalLinesUi view bound to the focus model shows the lines, and
 * updateDisp repaints it after the model changes. An info text area is painted directly by this
 * panel.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.CrystalLinesUi;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalFocusSelectionUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	public HawkButton[] bts;

	HawkButton backBT;

	public JLabel tabLa;

	HawkTaskArea info;

	CrystalLinesUi display;

	public CrystalFocusSelectionUi(ExposeModel model) {

		this.model = model;

		this.setLayout(null);

		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);

		HawkUv_LF lf = model.options_model.lf;

		tabLa = new JLabel(model.md.evo.blang.getText(1176));
		tabLa.setFont(lf.manualTaskFontBold);
		IBox lb = lf.getBounds(lf.tableLabel.getX(), lf.tableLabel.getY(), lf.tableLabel.getWidth() + 20,
				lf.tableLabel.getHeight());
		tabLa.setBounds(lb.getX(), lb.getY(), lb.getWidth(), lb.getHeight());
		this.add(tabLa);

		DBox btCell = lf.manageBackBT;
		backBT = new HawkButton(model.lineSelBack, lf);
		backBT.enaBG = lf.displayBg;
		backBT.bounds = lf.getBounds(btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight());
		backBT.setBounds(backBT.bounds.getX(), backBT.bounds.getY(), backBT.bounds.getWidth(),
				backBT.bounds.getHeight());
		this.add(backBT);

		// Null lsel entries are skipped here. The layout below dereferences slots 1 to 6, so those
		// slots must exist and be non-null.
		bts = new HawkButton[model.focus_model.lsel.length];
		for (int n = 0; n < model.focus_model.lsel.length; n++) {
			if (model.focus_model.lsel[n] != null) {
				bts[n] = new HawkButton(model.focus_model.lsel[n], lf);
				bts[n].setFont(lf.manualTaskFont);
			}
		}

		// set rect
		btCell = lf.lineSelBt;
		// Positions step right by one cell width plus linesBtGap for each slot.
		double x = btCell.getX(), y = btCell.getY();
		bts[6].bounds = lf.getBounds(x, y, btCell.getWidth(), btCell.getHeight());
		x = x + btCell.getWidth() + lf.linesBtGap;

		bts[1].bounds = lf.getBounds(x, y, btCell.getWidth(), btCell.getHeight());
		x = x + btCell.getWidth() + lf.linesBtGap;

		// Slot 5 gets bounds and moves x on, but is never added, so its cell in the row stays
		// blank.
		bts[5].bounds = lf.getBounds(x, y, btCell.getWidth(), btCell.getHeight());
		x = x + btCell.getWidth() + lf.linesBtGap;

		bts[2].bounds = lf.getBounds(x, y, btCell.getWidth(), btCell.getHeight());
		x = x + btCell.getWidth() + lf.linesBtGap;

		bts[3].bounds = lf.getBounds(x, y, btCell.getWidth(), btCell.getHeight());
		x = x + btCell.getWidth() + lf.linesBtGap;

		btCell = lf.linesFinishBT;
		bts[4].bounds = lf.getBounds(btCell.getX(), btCell.getY(), btCell.getWidth(),
				btCell.getHeight());

		// Only slots with bounds are placed and added: 1, 2, 3, 4 and 6. Slot 5 is excluded by
		// index.
		for (int n = 0; n < bts.length; n++) {
			if (bts[n] != null && bts[n].bounds != null) {
				bts[n].setBounds(bts[n].bounds.getX(), bts[n].bounds.getY(), bts[n].bounds.getWidth(),
						bts[n].bounds.getHeight());
				if (n != 5)
					this.add(bts[n]);
			}
		}

		info = new HawkTaskArea(lf, lf.linesInfoArea, lf.exposerTaskFont, 4, lf.displayBg, false);
		setInfoString(model.md.evo.blang.getMessage(907));

		// set display Ui
		display = new CrystalLinesUi(model.focus_model, lf.displayBg);
		btCell = lf.linesDisplay;
		IBox b = lf.getBounds(btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight());
		display.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		// The lines view reads the focus model it was built with, so it is refreshed by repainting
		// rather than by setting new data.
		this.add(display);
	}

	/**
	 * Only a repaint is needed, because the lines view reads current values straight from the
	 * focus model.
	 */
	public void updateDisp() {
		display.repaint();
	}

	/**
	 * The text shows on this panel's next paint, since the info area is drawn in paintComponent.
	 */
	public void setInfoString(String s) {
		info.setText(s);
	}

	/**
	 * The background fill covers the whole display before the info area is painted over it.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;

		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		info.paintComponent(g);

	}

	/**
	 * Events are accepted but ignored.
	 */
	@Override
	public void stateChanged(StateChangeEvent e) {

	}

}

/*
 * Builds the machine options screen. It holds two buttons from model.st_obt placed side by side,
 * plus two text areas created with line counts 1 and 7. The text areas are not added as children
 * but are painted directly in paintComponent. setTitleString wraps its text in a one-element array
 * for the title area. setInterlockString replaces the interlock text and calls repaint, because
 * the areas only appear when the panel repaints.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * 
 * display options, machines screen title
 * 
 *
 */

public class CrystalMachineUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	HawkButton bts[];

	public HawkTaskArea ilstate, title;

	public CrystalMachineUi(ExposeModel model) {
		this.model = model;
		
		setLayout(null);

		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		HawkUv_LF lf = model.options_model.lf;

		title = new HawkTaskArea(lf, lf.optionsTitleArea,
				lf.manualTaskFontBold, 1,
				lf.manualPanelBGColor, false);

		ilstate = new HawkTaskArea(lf, lf.optionsAboutArea, lf.manualTaskFont,
				7, lf.tableBg, false);
		
		bts = new HawkButton[2];

		for (int i = 0; i < 2; i++) {
			bts[i] = new HawkButton(model.st_obt[i], lf);
			bts[i].setFont(lf.manualTaskFont);
		}

		double x, y;

		// Both buttons take their size from the optionsOptBT box.
		DBox btCell = lf.optionsOptBT;

		x = btCell.getX().doubleValue();
		y = btCell.getY().doubleValue();

		bts[0].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(),
				btCell.getHeight().doubleValue());

		// The second button sits to the right of the first with a gap of 2 layout units: x = cell
		// x + cell width + 2, with the same y and size.
		x = x + btCell.getWidth().doubleValue() + 2;

		bts[1].bounds = lf.getBounds(x, y, btCell.getWidth().doubleValue(),
				btCell.getHeight().doubleValue());
		
		x = btCell.getX().doubleValue();

		for (int i = 0; i < bts.length; i++) {
			if (bts[i].bounds != null) {

				bts[i].setBounds(bts[i].bounds.getX().intValue(),
						bts[i].bounds.getY().intValue(),
						bts[i].bounds.getWidth().intValue(),
						bts[i].bounds.getHeight().intValue());

				add(bts[i]);
			}
		}

		
		// The title is set only after the title area exists; setTitleString does not repaint and
		// relies on the first paint.
		setTitleString(model.md.evo.blang.getText(1183));

	}

	public void setInterlockString(String[] s) {

		// repaint is needed because ilstate is drawn by this panel's paintComponent rather than as
		// a child component.
		ilstate.setText(s);

		repaint();
	}

	public void setTitleString(String s) {

		String[] t = { s };

		title.setText(t);

	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		Dimension d = HawkLandF.dim;

		// The fill covers the full screen dimension, erasing whatever the two text areas drew in
		// the previous paint.
		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		// Drawn after the background fill so the title and interlock text are not painted over.
		title.paintComponent(g);
		ilstate.paintComponent(g);
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
	}

}

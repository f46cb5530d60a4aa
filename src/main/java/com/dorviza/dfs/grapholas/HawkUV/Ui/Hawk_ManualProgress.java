/*
 * Shows manual-mode progress as a fixed-size panel with one stop button placed in the
 * manualStopArea cell. A time area, a progress area and a footer text area are drawn by
 * paintComponent rather than added as children. The text setters wrap a single string into the
 * array the task areas take. setProgressString and setStringPainted repaint, but setTimeString
 * leaves that to the next repaint.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkProgressArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Timer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Hawk_ManualProgress extends JPanel {

	HawkUv_Model model;

	public HawkProgressArea progress;

	HawkTaskArea foot;
	HawkTaskArea time;

	Timer animation;

	public HawkButton exbts[];

	private static final long serialVersionUID = 875243243453253L;

	public Hawk_ManualProgress(HawkUv_Model model, StateChangeListener li) {
		super();
		setLayout(null);

		this.model = model;
		
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		time = new HawkTaskArea(model.lf, model.lf.manualPanelTimeArea, model.lf.manualTimerFont, JLabel.LEFT, model.lf.manualPanelBGColor, false);
		time.orientation = SwingConstants.VERTICAL;
		
		foot = new HawkTaskArea(model.lf, model.lf.manualPanelTaskArea, model.lf.manualTaskFont, JLabel.LEFT, model.lf.manualPanelBGColor, false);
		foot.orientation = SwingConstants.VERTICAL;
		
		
		progress = new HawkProgressArea(model,model.lf, model.lf.manualPanelProgressArea, model.lf.kreis, model.lf.egDispBG, model.lf.exposePanelBGColor);
		
		exbts = new HawkButton[1];
		for (int i = 0; i < 1; i++) {
			exbts[i] = new HawkButton(model.pebts[i], model.lf);
		}
		
		// The stop button's bounds come from lf.getBounds on the stop cell, and the button is
		// sized and added only when that returns non-null.
		IBox btCell = model.lf.manualStopArea;
		exbts[0].bounds = model.lf.getBounds(
				btCell.getX().intValue(), 
				btCell.getY().intValue(), 
				btCell.getWidth().intValue(), 
				btCell.getHeight().intValue());
		
		for (int i = 0; i < 1; i++) {
			if (exbts[i].bounds != null) {
				exbts[i].setBounds(
						exbts[i].bounds.getX().intValue(),
						exbts[i].bounds.getY().intValue(),
						exbts[i].bounds.getWidth().intValue(),
						exbts[i].bounds.getHeight().intValue());
				this.add(exbts[i]);
			}
		}

		// This must run after exbts is filled, because the overload dereferences the stop button.
		addFocusListener(li);
	}

	public void addFocusListener(StateChangeListener li) {
		for (int i = 0; i < 1; ++i) {
			exbts[i].addFocusListener(li);
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		
		// The areas are drawn in this order over the filled background, so where they overlap the
		// later one covers the earlier.
		time.paintComponent(g);
		progress.paintComponent(g);
		foot.paintComponent(g);
	}

	/**
	 * Unlike setProgressString, this triggers no repaint.
	 */
	public void setTimeString(String s) {
		String[] t = new String[1];
		t[0] = s;
		
		time.setText(t);
	}
	
	public void setProgressString(String s) {
		String[] t = new String[1];
		t[0] = s;
		
		foot.setText(t);
		repaint();
	}
	
	/**
	 * Switches string painting for both text areas at once and leaves the progress area untouched.
	 */
	public void setStringPainted(boolean b) {
		time.isStringPainted = b;
		foot.isStringPainted = b;
		repaint();
	}
}

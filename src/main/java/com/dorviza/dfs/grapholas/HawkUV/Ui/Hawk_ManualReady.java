/*
 * Shows the manual-mode ready screen: info and task text areas drawn by paintComponent, a blinking
 * ready icon and a ready button. The constructor creates a java.util.Timer and schedules
 * Animation, which alternates the icon between two images. It picks a different pair while an
 * abort or error is pending. setVisability uses the model's auto-start, abort and error flags to
 * decide whether the ready button is shown.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.UV_Server.WasherStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Hawk_ManualReady extends JPanel {

	private static final long serialVersionUID = 189722123123L;

	HawkUv_Model model;
	JLabel ico;
	HawkTaskArea task;
	HawkTaskArea info;
	HawkButton bt;

	private Timer timer;
	TimerTask tTask;
	/**
	 * The phase of the blinking icon, flipped and read only inside the event-thread runnable.
	 */
	boolean on = false;
	/**
	 * Delay and period in milliseconds for each scheduled Animation; changing it affects only
	 * later startTimer calls.
	 */
	int intervall = 1000;

	/**
	 * Constructor
	 */
	public Hawk_ManualReady(HawkUv_Model model, StateChangeListener li) {
		super();
		setLayout(null);
		
		this.model = model;

		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		info = new HawkTaskArea(model.lf, model.lf.manualReadyInfoArea, model.lf.manualTaskFont, JLabel.RIGHT,
				model.lf.manualPanelBGColor, false);
		info.orientation = SwingConstants.VERTICAL;

		task = new HawkTaskArea(model.lf, model.lf.manualReadyTaskArea, model.lf.manualTaskFontBold, JLabel.LEFT,
				model.lf.manualPanelBGColor, false);
		task.orientation = SwingConstants.VERTICAL;

		ico = new JLabel(model.lf.ready_a);
		DBox lo = model.lf.manualReadyIconArea;
		ico.setBackground(Color.red);
		model.setAndAdd(this, ico, lo);

		bt = new HawkButton(model.readyBt, model.lf);
		DBox btc = model.lf.manualReadyButton;

		model.setAndAdd(this, bt, btc);

		addFocusListener(li);

		// java.util.Timer runs Animation on its own background thread, which hands each icon change
		// to the Swing event thread.
		timer = new Timer();

		startTimer();
	}

	public void setVisability() {
		// The button is hidden only while auto start is requested and none of abort, auto error,
		// washer ERROR status or pending error holds; with autoStartRequested false it is always
		// shown.
		boolean showButton = !model.autoStartRequested 
				|| model.getAbortRequested() 
				|| model.getAutoErrorPending()
				|| model.vnStatus == WasherStatus.ERROR
				|| model.getErrorPending();
		System.out.println("Hawk_ManualReady().setVisability() showButton=" + showButton + " autoStartRequested=" + model.autoStartRequested + " vnLoadbusy=" + model.vnLoadbusy);
		bt.setVisible(showButton);
	}

	public void startTimer() {
		// The first run comes after intervall ms and then repeats every intervall ms on the timer
		// created in the constructor, which must exist before this is called.
		timer.schedule(new Animation(), intervall, intervall);
	}

	public void addFocusListener(StateChangeListener li) {
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		task.paintComponent(g);
		info.paintComponent(g);
	}

	public void setTaskString(String s) {
		String t[] = new String[1];
		t[0] = s;
		
		task.setText(t);
	}

	/**
	 * Unlike setTaskString, which wraps its string in a one-element array, this hands the string
	 * to the area as it is.
	 */
	public void setInfoString(String s) {
		
		info.setText(s);
	}

	class Animation extends TimerTask {

		public void run() {
			// Toggles every 1000 ms, so each icon shows for one second. The a/b pair is normal.
			// The c/d pair is used while an abort or error is pending. The icon is changed on the
			// event thread, as the panel's painting is.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					on = !on;

					if (model.abortPending == false && model.getErrorPending() == false) {
						ico.setIcon(on == true ? model.lf.ready_a : model.lf.ready_b);
					} else {
						ico.setIcon(on == true ? model.lf.ready_c : model.lf.ready_d);
					}
				}
			});
		}
	}
}

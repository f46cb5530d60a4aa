/*
 * A modeless dialog, centred over a MotorDialog, for editing service exposure settings.
 * ServiceModel holds the values and their value models, ServiceUi displays them, and this window
 * listens for value changes. Changes to speed, power or beams recompute the energy. Apply saves
 * defaults and applies the changes, asking first when energy exceeds JOULEMAX. If model.j is null,
 * the constructor shows an alarm and returns, and the dialog is never shown.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.ServiceModel;
import com.dorviza.dfs.grapholas.Motor.Ui.ServiceUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import javax.swing.JDialog;

////////////////////////////////////////
//
// ServiceWindow is the MVC-interface
// for service settings in Motor-Dialog
//
// ServiceUi is the view
// ServiceModel connects to MotorDialog
////////////////////////////////////////
public class ServiceWindow extends JDialog implements ValueChangeListener {
	private static final long serialVersionUID = 18975243243L;

	/**
	 * model.energy is compared against this limit, which the warning states in J/cm².
	 */
	public final double JOULEMAX=10.0d;
	
	MotorDialog md;
	ServiceModel model;
	public ServiceUi ui;
	boolean open = false;

	public ServiceWindow(MotorDialog md) {
		super(md, md.evo.blang.getText(944), false); // 944 service settings
		open = true;
		this.md = md;
		model = new ServiceModel(this.md, this);
		// An early return here leaves ui null and the dialog never made visible.
		if (model.j == null) {
			String[] txt = new String[1];
			txt[0] = "At least one job needs to be loaded into the queue.";
			md.Alarm(txt, Alarmbox.ALARM, null);
			return;

		}

		ui = new ServiceUi(model);
		// register the callback - value change:
		model.addChangeListener(this);

		// ------------------
		setContentPane(ui);
		model.setEnabled(true);
		this.pack();
		setMyLocation();
		setVisible(true);

	}

	private void setMyLocation() {
		int w = getSize().width;
		int h = getSize().height;
		int pw = md.getSize().width;
		int ph = md.getSize().height;
		int px = md.getLocationOnScreen().x;
		int py = md.getLocationOnScreen().y;
		// Centres the dialog over md, for example md at (100,100) sized 800×600 and a 400×300
		// dialog give (300,250).
		super.setLocation(px + (pw - w) / 2, py + (ph - h) / 2);
	}

	/**
	 * Only hides the dialog and clears open; the dialog is not disposed.
	 */
	public void doQuit() {
		open = false;
		setVisible(false);
	}

	// ------------ ValueChange listener -------------------
	@Override
	public void valueChanged(ValueChangeEvent e) {
		// Changes made while ignoreEvents is set are not copied into the service fields.
		if (model.ignoreEvents)
			return;
		// -------------------------------------------------
		Object o = e.getSource();
		if (o == model.tm[0]) // speed
		{
			model.service_speed = model.tm[0].getModelValue();
			model.calculateEnergy();
		} else if (o == model.tm[1]) // power
		{
			model.service_power = model.tm[1].getModelValue();
			model.calculateEnergy();
		} else if (o == model.dm[0]) // defocus
		{
			model.service_defocus = model.dm[0].getModelValue();
		} else if (o == model.im[0]) // beams
		{
			model.service_beams = model.im[0].getModelValue();
			model.calculateEnergy();
		} else if (o == model.sm[0]) // partial
		{
			model.service_partial = model.sm[0].getModelValue();
		} else if (o == model.bm[0]) // apply
		{
			// The changes are applied only when energy is at or below the limit, or when the user
			// confirms; declining keeps the window open.
			if(model.energy>JOULEMAX) {
				String[] txt = new String[2];
				txt[0] = "The energy value is above the safety limit of " + JOULEMAX + " J/cm\u00b2";
				txt[1] = "Do you really want to continue?";
				boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, null);
				if (okk) {
					model.saveDefaults();
					model.applyChanges();
					doQuit();
				}
			} else {
				model.saveDefaults();
				model.applyChanges();
				doQuit();
			}
		}
			else if (o == model.bm[1]) // back
		{
			// cancel but implicit search
			md.nextSearch = true;
			// Closing through back sets nextSearch and calls setDoSearch(false) on md before
			// hiding the window.
			md.setDoSearch(false);

			doQuit();
		}

	}

}

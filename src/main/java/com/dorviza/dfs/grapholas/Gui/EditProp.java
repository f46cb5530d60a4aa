/*
 * Modal dialog for editing the program's default settings, backed by a DefaultsPropModel and shown
 * through a DefaultsPropUi. The constructor records several current defaults before the user can
 * change them, then registers itself on the model's change sources, and valueChanged acts
 * according to which source fired. On OK the sub-models write their values back, propChange
 * compares the recorded values with the new defaults to refresh only the affected parts of the
 * main window, and the defaults are saved for the current user. Cancel and the window close button
 * only hide the dialog.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.DefaultsPropModel;
import com.dorviza.dfs.grapholas.Gui.Ui.DefaultsPropUi;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.NetTbl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EditProp extends JDialog implements ValueChangeListener {

	public GuiMain gui;

	JPanel pane;

	/**
	 * The old* fields are recorded in the constructor so that propChange can tell, after OK, which
	 * defaults actually changed.
	 */
	int oldknife;

	int oldLanguage;

	int oldPost;

	int oldDisplaydigits;

	String oldUnit;

	boolean oldlockCirc;

	DefaultsPropUi dpu;

	public DefaultsPropModel dpm;

	boolean suppressSave = false;

	String bckupDir;

	String tpath;

	public EditProp(JFrame dw, String text) {
		super(dw, true);
		setTitle(text);
		gui = (GuiMain) dw;
		oldknife = gui.evo.def.knifeType;
		oldLanguage = Deflts.Language;
		oldUnit = gui.evo.def.unit;
		oldPost = gui.evo.def.getRPost();
		oldDisplaydigits = gui.evo.def.Displaydigits;
		oldlockCirc = gui.evo.def.lockCirc;

		tpath = new NetTbl().getTemplateDrive(gui.evo.drives).getLocalPath();
		// The backup folder is the template drive's local path with "bck" and a separator
		// appended.
		bckupDir = tpath + "bck" + File.separator;

		dpm = new DefaultsPropModel(gui, gui.evo.hasPPOption, gui.evo.hasKongsberg(), gui.evo.hasTifOut, gui.isPPStandalone(), gui.evo.hasMicroCross);
		// Without these registrations valueChanged would never see the OK, cancel, checkbox or
		// button events.
		dpm.mdm.addChangeListener(this);
		dpm.padm.addChangeListener(this);
		// 0 = OK, 1 = cancel
		dpm.sm[0].addChangeListener(this);
		dpm.sm[1].addChangeListener(this);
		dpu = new DefaultsPropUi(dpm);
		pane = dpu;
		getContentPane().add(pane);
		pane.setToolTipText(gui.evo.blang.getText(56));
		// Must run after dpu exists, because it switches widgets inside dpu.pau.
		setStagEnabled();
		pack();
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
		gui.evo.setNewLocation(dw, this);
		dpm.mdm.tb[0].setSelected(gui.evo.def.uniqueIdOrientation);
	}

	public void setEnable(boolean st) {
	}

	/**
	 * The four stag widgets are enabled only while the padm checkbox model is true; this runs once
	 * at construction and again on each change of that checkbox.
	 */
	public void setStagEnabled() {

		boolean ena = dpm.padm.cb.getModelValue();
		dpu.pau.stag.ptf.setEnabled(ena);
		dpu.pau.stag.clear.setEnabled(ena);
		dpu.pau.stag.browse.setEnabled(ena);
		dpu.pau.stag.la.setEnabled(ena);
	}

	public void valueChanged(ValueChangeEvent ev) {
		Object o = ev.getSource();

		if (o == dpm.sm[0]) {
			// The order matters: mdm is stored before the distance range is recomputed, and every
			// sub-model is stored before propChange reads the updated defaults.
			dpm.mdm.storeValues();
			gui.rol.flPanel.model.setDistanceMinMax();
			dpm.padm.storeValues();
			dpm.pem.storeValues();

			propChange();
			setVisible(false);

		} else if (o == dpm.padm.cb) {
			setStagEnabled();
		} else if (o == dpm.mdm.bm[0]) {
			ResetDialog pw = new ResetDialog(gui, gui.evo);
			pw.setVisible(true);

			// pw.suc is read after setVisible returns; on failure an alarm box shows message 784.
			if (pw.suc) {
				SecureID sid = new SecureID(gui, gui.evo.blang.getText(1028), pw.getDate());
				sid.init(pw.np);
				sid.setVisible(true);

			} else {
				String txt[] = new String[2];
				txt[0] = gui.evo.blang.getMessage(784);
				new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
			}
		} else if (o != dpm.mdm.tb[0]) {
			if (o == dpm.sm[1]) {
				doQuit();
			}
		}
	}

	private void propChange() {
		int oldknife = this.oldknife;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		boolean isuptodate = false;

		boolean knifeChanged = oldknife != gui.evo.def.knifeType;
		// The knife is reapplied if its type changed or if the default final frame differs from
		// the job's first part.
		if (knifeChanged || (gui.evo.def.finalFrame != jobO.p[0].gi.getFinalFrame())) {
			gui.evo.setKnife(jobO, gui.evo.def.finalFrame);
		}

		if (!oldUnit.equals(gui.evo.def.unit)) {
			if (!isuptodate)
				gui.setValues(jobO);
			gui.setUnitLabel();
		}

		if (oldPost != gui.evo.def.getRPost()) {
			// When the unit equals language text 4, the post value is raised to at least 3, so a
			// post of 1 becomes 3.
			if (gui.evo.def.unit.equals(gui.evo.blang.getText(4)) && gui.evo.def.getRPost() < 3) {
				gui.evo.def.setRPost(3);
			}
			if (!isuptodate)
				gui.setValues(jobO);
		}

		if (oldDisplaydigits != gui.evo.def.Displaydigits) {
			if (!isuptodate)
				gui.setValues(jobO);
		}

		if (oldlockCirc != gui.evo.def.lockCirc && gui.rol != null) {
			gui.rol.setValues(jobO);
		}

		// A failed save does not stop the dialog; it only shows a status message and writes a log
		// entry.
		if (!gui.evo.def.saveDef(gui.evo.User).isOk()) {
			gui.mess.setMessage("Can not save default settings !", 1, 5);
			gui.evo.log.writeLog("GuiMain:Can not save default settings !");
		}

		jobO.left_reserve = gui.evo.def.getLeft_reserve();
		gui.mstb.setCutRep(jobO);
	}

	public void doQuit() {
		setVisible(false);
	}

}

/*
 * Shows a modal dialog of processing settings whose controls live in SettingsUi and whose values
 * live in SettingsModel. The model reports every control change back through valueChanged, which
 * finds the control by comparing object identity against the model's control arrays and copies its
 * value into the matching model field. These copies happen as the user edits. The OK control then
 * calls storeValues, while Cancel only hides the dialog and leaves the copied fields as they are.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.PWDialog;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.SettingsModel;
import com.dorviza.dfs.grapholas.Motor.Ui.SettingsUi;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This Class is used to display settings to the user. 
 * The Ui and model are handled in SettingsUi and SettingsModel.
 * @see com.dorviza.dfs.grapholas.Motor.Ui.SettingsUi
 * @see com.dorviza.dfs.grapholas.Motor.Models.SettingsModel
 */
public class Settings extends JDialog  implements ValueChangeListener {
	JPanel pane ;
	EnvironmentObject evo;
	SettingsModel model;
	SettingsUi ui;
	JFrame dw;
	MotorDialog md;
	
	
	/**a Dialog that is used to choose processing parameters*/
	public Settings(JFrame dw, EnvironmentObject evo) {
		super(dw, true);
		// The owner frame must be a MotorDialog, or this cast throws a ClassCastException before
		// any UI is built.
		md = (MotorDialog)dw;
		this.dw = dw;
		
		setTitle( evo.blang.getText(867));
		this.evo = evo;
		model = new SettingsModel(evo,md);
		ui = new SettingsUi(model);
		// This listener must be registered before the dialog is shown, because showing it blocks
		// and every edit has to reach valueChanged.
		model.addChangeListener(this);
		getContentPane().add(ui);
		ui.setToolTipText(evo.blang.getText(56));
		pack();
		this.evo.setNewLocation(dw, this);
		// The dialog is modal, so this call blocks until valueChanged hides the dialog, and the
		// constructor returns only after OK or Cancel.
		setVisible(true);
	}
	
	public void valueChanged(ValueChangeEvent ev) {
		Object o = ev.getSource();
		if (o== model.sm[0]) {
			//save all values:
			model.storeValues();
			setVisible(false);
			
		} else if (o== model.sm[1]) {
			setVisible(false);
		} else if (o== model.sm[2]) {
			// lock/unlock the settings with a password
			PWDialog pd = new PWDialog(dw,evo,model.pw,0);
			// The PWDialog's unlocked flag and password are read straight after it is constructed,
			// then lock() applies them to the model.
			model.unlocked = pd.unlocked;
			model.pw = pd.pw;
			model.lock();
		} else if (o==model.rm[0]) {
			int sel = model.rm[0].getSelectedIndex();
			model.orient = sel;
			// dm[1] is editable only while the second radio option, index 1, is selected.
			model.dm[1].setEnabled(sel == 1);
		} else if (o==model.cm[0]) {
			model.doTimestamp = model.cm[0].getModelValue();
		} else if (o==model.cm[1]) {
			model.invertStamp = model.cm[1].getModelValue();
		} else if (o==model.cm[2]) {
			model.tsLeft = model.cm[2].getModelValue();
		} else if (o==model.cm[4]) {
			model.interlock = model.cm[4].getModelValue();
		} else if (o==model.cm[3]) {
			model.foffset = model.cm[3].getModelValue();
		} else if (o==model.dm[0]) {
			model.timeStampGap = model.dm[0].getModelValue();
		} else if (o==model.tm[0]) {
			model.powerbal_singlepixel_start = model.tm[0].getModelValue();
		} else if (o==model.tm[1]) {
			model.powerbal_singlepixel_step = model.tm[1].getModelValue();
		} else if (o==model.itm[0]) {
			model.powerbal_singlepixel_amount = model.itm[0].getModelValue();
		} else if (o==model.itm[1]) {
			model.saverTimeout = model.itm[1].getModelValue();
		} else if (o==model.tmm[0]) {
			model.timeStampString = (String) model.tmm[0].getValue();
		}
	}

}

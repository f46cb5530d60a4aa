/*
 * Asks for a password in a modal dialog and, depending on mode, checks it, sets a first one or
 * changes it. Each field model reports to valueChanged when a value is entered. A correct old
 * password enables the new field, and a new entry enables the verify field. A matching verify
 * entry saves the new password through SetUpFile and hides the dialog. The constructor shows the
 * dialog and blocks until it is hidden, after which callers read unlocked, newPW and pw.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyPasswordTextField;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * A self-sufficient dialog to enter the password or change it.
 * 
 *
 */

public class PWDialog extends JDialog implements ValueChangeListener {
	private static final long serialVersionUID = 6458974L;
	TextInputModel tm[]; // Old, new, verify
	public final int OLDPW = 0;
	public final int NEWPW = 1;
	public final int VERIFYPW = 2;
	public final int tMax = VERIFYPW + 1;
	StateModel[] sm; // Ok and Cancel
	public final int OK = 0;
	public final int CANCEL = OK + 1;
	public final int bMax = CANCEL + 1;
	EnvironmentObject evo;
	boolean ignore = false;
	/**
	 * Set from the constructor argument. It decides which fields getUI places and whether the new
	 * field starts enabled.
	 */
	int mode = ENTERPW; // Or FIRST or CHANGE
	public static final int ENTERPW = 0;
	public static final int FIRSTPW = 1;
	public static final int CHANGEPW = 2;
	/**
	 * True once the old password has matched; it gates the new-password field.
	 */
	boolean pwOK = false;
	public String newPW = null;

	/**
	 * The password that entries are compared against; it is replaced by the new one after a
	 * successful save.
	 */
	public String pw;
	JFrame parnt;

	/**
	 * Becomes true after a correct password in ENTERPW mode, or after a new password is verified.
	 */
	public boolean unlocked = false; // Property for setVisible(true) and modal.

	public PWDialog(JFrame parnt, EnvironmentObject evo, String pw, int mode) {
		super(parnt, true);

		this.evo = evo;
		this.pw = pw;
		this.parnt = parnt;
		this.mode = mode;
		int index = OLDPW;
		tm = new TextInputModel[tMax];
		tm[index] = new TextInputModel("", evo.blang.getText(271), null);
		tm[index].addChangeListener(this);
		index = NEWPW;
		tm[index] = new TextInputModel("", evo.blang.getText(872), null);
		tm[index].addChangeListener(this);
		index = VERIFYPW;
		tm[index] = new TextInputModel("", evo.blang.getText(873), null);
		tm[index].addChangeListener(this);
		tm[VERIFYPW].setEnabled(false);
		// Only FIRSTPW starts with the new field enabled, since there is no old password to check
		// first.
		tm[NEWPW].setEnabled(mode == FIRSTPW);
		sm = new StateModel[bMax];
		index = OK;
		sm[index] = new StateModel(false, evo.blang.getText(453));
		sm[index].addChangeListener(this);
		index = CANCEL;
		sm[index] = new StateModel(false, evo.blang.getText(19));
		sm[index].addChangeListener(this);
		JPanel pane = new JPanel();
		pane.add(getUI());
		getContentPane().add(pane);
		pack();
		setMyLocation();
		// Modal, so this blocks until one of the handlers hides the dialog.
		setVisible(true);
	}

	/**
	 * We locate this dialog in middle of parent frame.
	 * 
	 */
	private void setMyLocation() {
		// parnt must be showing, since getLocationOnScreen throws otherwise. Example: a 600x400
		// parent at (0, 0) with a 200x100 dialog places it at (200, 150).
		int w = this.getSize().width;
		int h = this.getSize().height;
		int pw = parnt.getSize().width;
		int ph = parnt.getSize().height;
		int px = parnt.getLocationOnScreen().x;
		int py = parnt.getLocationOnScreen().y;
		super.setLocation(px + (pw - w) / 2, py + (ph - h) / 2);
	}

	@Override
	public void valueChanged(ValueChangeEvent ev) {
		if (ignore)
			return;
		Object o = ev.getSource();
		if (o == tm[OLDPW]) {
			ignore = true;
			String p = (String) tm[OLDPW].getValue();
			pwOK = false;
			// A local copy lets a null stored password compare equal to an empty entry without
			// changing the field.
			String pw = this.pw;
			if (pw == null)
				pw = "";
			if (p.equals(pw)) {
				// In ENTERPW mode a match ends the dialog at once; in the other modes it only
				// opens the next field.
				if (mode == ENTERPW) {
					unlocked = true;
					setVisible(false);
				}
				pwOK = true;
			} else {

        String txt = evo.blang.getMessage(598);
        new Alarmbox(evo, parnt, txt, Alarmbox.MESSAGE);
				ignore = true;
				// Clears the wrong entry while ignore is set, so the clearing is not handled as a
				// new entry.
				tm[OLDPW].setValue(new String(""));
			}
			// Any new old-password entry closes the verify field until a new password is entered
			// again.
			tm[NEWPW].setEnabled(pwOK);
			tm[VERIFYPW].setEnabled(false);
			ignore = false;
		} else if (o == tm[NEWPW]) {
			ignore = true;
			newPW = null;
			newPW = (String) tm[NEWPW].getValue();
			tm[VERIFYPW].setEnabled(newPW != null);
			ignore = false;
		} else if (o == tm[VERIFYPW]) {
			changeExit();
		} else if (o == sm[OK]) {
			// OK only hides the dialog; unlocked keeps whatever the field handlers set.
			ignore = true;
			setVisible(false);
		} else if (o == sm[CANCEL]) {
			setVisible(false);
		}
	}

	/**
	 * Compares the verify entry with newPW and returns whether they matched. On a match, an empty
	 * new password becomes null before saving, pw is updated only if the save succeeded, and the
	 * dialog hides either way. On a mismatch the verify field is cleared for another try.
	 */
	private boolean changeExit() {
		ignore = true;
		String p = (String) tm[VERIFYPW].getValue();
		boolean okk = true;
		if (p.equals(newPW)) {
			unlocked = true;
			if (newPW.length() <= 0)
				newPW = null;

			boolean ok = new SetUpFile().saveS(evo, newPW);
			if (!ok) {

        String txt = evo.blang.getMessage(597);
        new Alarmbox(evo, parnt, txt, Alarmbox.MESSAGE);
			} else
				pw = newPW;
			setVisible(false);
		} else {
			okk = false;
      
		  String txt = evo.blang.getMessage(656);
		  new Alarmbox(evo, parnt, txt, Alarmbox.MESSAGE);
			ignore = true;
			tm[VERIFYPW].setValue(new String(""));
			ignore = false;
		}
		return okk;
	}

	private JComponent getUI() {
		FormLayout layout = new FormLayout(
				"left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref," + "pref, 3dlu, pref",
				"p, 5dlu," + "p, 10dlu," + "p, 3dlu," + "p, 3dlu," + "p, 3dlu");

		// Columns 5 and 10, which hold OK and Cancel, are kept the same width.
		layout.setColumnGroups(new int[][] { { 5, 10 } });
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		// Fields are made for all three models, but only the ones the mode needs are placed.
		MyPasswordTextField[] mpw = new MyPasswordTextField[tMax];
		for (int n = 0; n < mpw.length; n++) {
			mpw[n] = new MyPasswordTextField(tm[n], 20);
		}
		MyButton[] mb = new MyButton[bMax];
		for (int index = 0; index < bMax; index++) {
			mb[index] = new MyButton(sm[index]);
		}
		// Content starts at row 3, leaving row 1 empty. Example: CHANGEPW puts old at 3, new at 5,
		// verify at 7 and the buttons at 9, while ENTERPW puts old at 3 and the buttons at 5.
		row += 2;
		if (mode != FIRSTPW) {
			builder.add(new JLabel(tm[OLDPW].getLabelText()), cc.xy(3, row));
			// Each password field spans columns 5 through 13.
			builder.add(mpw[OLDPW], cc.xyw(5, row, 9));
			row += 2;
		}
		if ((mode == FIRSTPW) || (mode == CHANGEPW)) {
			builder.add(new JLabel(tm[NEWPW].getLabelText()), cc.xy(3, row));
			builder.add(mpw[NEWPW], cc.xyw(5, row, 9));
			row += 2;
			builder.add(new JLabel(tm[VERIFYPW].getLabelText()), cc.xy(3, row));
			builder.add(mpw[VERIFYPW], cc.xyw(5, row, 9));
			row += 2;
		}
		builder.add(mb[OK], cc.xy(5, row));
		builder.add(mb[CANCEL], cc.xy(10, row));

		return builder.getPanel();
	}
}

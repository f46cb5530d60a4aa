/*
 * A modeless Swing dialog for a drawer plate loader attached to a MotorDialog. In EDIT mode it
 * shows one combo box per cassette for choosing a plate name and copies the choices into
 * md.plateLoader_names when accepted. In LOAD or UNLOAD mode it shows one check box per cassette
 * and sends home, load, stop and continue commands through md.sendInfo. The dialog and MotorDialog
 * share the fields blocked, stopped, drawerUp and cassNr. In the shown code, drawerUp changes only
 * in actionDone, and setValues rebuilds the controls' enabled state, texts and progress bar from
 * these fields. The static helpers read and write the names as "CassetteN=name" lines.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SemiPlateLoader extends JDialog implements ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;

	// --------------------------------
	// mode-switch setup for this dialog:
	public static final int EDIT = 0;
	public static final int LOAD = 1;
	public static final int UNLOAD = 2;
	// --------------------------------
	// MOTORDIALOG::Command codes to
	// control Semi Plateloader M-DRAWER
	public static final int CMDLOADPLATE = 109;
	/**
	 * actionPerformed puts these codes into the CMD= field of a CMD_MODCMD string; only
	 * CMDLOADPLATE also carries the cassette number as P0.
	 */
	public static final int CMDHOME = 110;
	public static final int CMDCONTINUE = 105;
	public static final int CMDSTOP = 107;
	public static final int LOADER_GET_SLOT = 111;

	// --------------------------------
	// Loader error codes
	public static final int E_LOADER_OFFLINE = 1;
	public static final int E_LOADER_REF = 2;
	public static final int E_LOADER_STATE = 3;
	public static final int E_LOADER_POS = 4;
	public static final int E_LOADER_CMD = 5;
	public static final int E_LOADER_BUSY = 6;
	public static final int E_LOADER_TRAY = 7;
	public static final int E_LOADER_JAM = 8;
	public static final int E_LOADER_DOCK = 9;
	public static final int E_LOADER_STOPPED = 10;
	public static final int E_LOADER_BADPARAM = 11;
	public static final int E_LOADER_MANUALMODE = 12;
	public static final int S_LOADER_PLATEUNLOADED = 100;
	// --------------------------------
	JLabel[] label;
	/**
	 * checkB holds one check box per cassette in the load pane, combo holds one box per cassette
	 * in the editor, and label is filled in both modes.
	 */
	JCheckBox[] checkb;
	JComboBox<String>[] combo;
	JCheckBox[] checkB;
	/**
	 * The text of bt depends on the state: accept in EDIT mode, text 446 while the drawer is home,
	 * and text 124 while a cassette is out.
	 */
	JButton bt, cancel, abort;

	// --------------------------------
	JProgressBar progressBar;
	JLabel status;
	JCheckBox c_load;
	JCheckBox c_unload;

	// ---------------------------------
	MotorDialog md;
	/**
	 * While true, itemStateChanged ignores events, so setSelected calls made by setValues or by
	 * the handler itself do not start the handler again.
	 */
	boolean changeing = false;
	/**
	 * This is a default only; the constructor replaces it with md.maxCassettes before any array is
	 * sized.
	 */
	int maxCassettes = 16;

	// ---------------------------------
	int mode;
	/**
	 * Holds one plate name per cassette, and null means empty. In EDIT mode it is a working copy
	 * that reaches md only when accept is pressed.
	 */
	String loader_names[];

	// ---------------------------------
	int cas_Nr; // selected cassette nr of MotDial

	/**
	 * Stays true until the constructor has finished setValues, so selections made during setup,
	 * such as c_load.setSelected(true), are not handled as user input.
	 */
	boolean construct = true;

	public SemiPlateLoader(MotorDialog md, int mode) {
		super(md, md.evo.blang.getText(403), false);
		this.md = md; // reference to md
		md.spl = this; // inject spl into md
		this.mode = mode; // store mode
		this.cas_Nr = md.cassNr; // inject inner cassette number
		// -----------------
		maxCassettes = md.maxCassettes;

		// -------------------------------
		// build default array for plate-
		// names in cassettes:

		if (md.plateLoader_names != null) // copy names already known to MotDial
		{
			// Copies the names so that editing leaves md unchanged until accept.
			loader_names = new String[md.plateLoader_names.length];
			for (int n = 0; n < md.plateLoader_names.length; n++)
				loader_names[n] = md.plateLoader_names[n];
		} else { // else start with empty names
			// Both arrays start with all entries null, and the panes show null as the empty entry
			// (text 410).
			md.plateLoader_names = new String[md.maxCassettes];
			loader_names = new String[md.maxCassettes];
		}

		// ---------------------------------
		JPanel contentPane = new JPanel();
		JPanel body;
		if (mode == EDIT)
			body = getEditor();
		else
			body = getLoadPane(mode != LOAD);
		JPanel buttons = getButtons(mode);

		// --------------------------------
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(md.evo.glf.fg, 1),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		contentPane.add(body);
		contentPane.add(buttons);

		getContentPane().add(contentPane);

		// pack has to run before relocate, because relocate centres the dialog using getSize,
		// which is still zero before packing.
		this.pack();
		relocate();

		setValues();

		// ----------------------------
		if (this.md.evo.glf.setColors) {
			contentPane.setBackground(md.evo.glf.bg);
			body.setBackground(md.evo.glf.bg);
			buttons.setBackground(md.evo.glf.bg);
		}

		// ----------------------------
		construct = false;
		this.setVisible(true);
	}

	private JPanel getLoadPane(boolean unload) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		// --------------------------
		JPanel pane = new JPanel();
		label = new JLabel[maxCassettes];
		combo = new JComboBox[maxCassettes];
		checkB = new JCheckBox[maxCassettes];

		// Gives a grid of two columns, for example 16 cassettes make 8 rows × 2.
		int rows = maxCassettes / 2;
		int cols = 2; // 2 cols each with rows elements
		pane.setLayout(new GridLayout(rows, cols));
		for (int n = 0; n < maxCassettes; n++) {
			JPanel pn = new JPanel();
			pn.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(2, 25, 2, 25)));
			pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
			label[n] = new JLabel(md.evo.blang.getText(407) + " " + (n + 1));
			// The literal text "null" counts as empty too, because savePlateNames writes null
			// entries as "null" and loadPlateNames reads them back as that string.
			if (loader_names[n] == null || loader_names[n].equalsIgnoreCase("null"))
				checkB[n] = new JCheckBox(md.evo.blang.getText(410));
			else
				checkB[n] = new JCheckBox(loader_names[n]);

			if (md.evo.glf.setColors) {
				pn.setBackground(md.evo.glf.bg);
				checkB[n].setBackground(md.evo.glf.bg);
			}
			// cas_Nr counts from 1 and 0 means none, so cas_Nr 3 preselects checkB[2].
			if (cas_Nr - 1 == n)
				checkB[n].setSelected(true);

			pn.add(label[n]);
			pn.add(checkB[n]);
			checkB[n].addItemListener(this);
			pane.add(pn);
		}
		p.add(BorderLayout.NORTH, pane);
		// ----------------------------
		JPanel pt = new JPanel();
		pt.setLayout(new BorderLayout());
		JPanel cbs = new JPanel();

		c_load = new JCheckBox(md.evo.blang.getText(404));
		c_unload = new JCheckBox(md.evo.blang.getText(405));

		cbs.add(c_load);
		cbs.add(c_unload);
		c_load.addItemListener(this);
		// This is only the initial state; setValues later sets both boxes from mode.
		c_load.setSelected(true);
		c_unload.setSelected(false);
		c_unload.addItemListener(this);

		pt.add(BorderLayout.NORTH, cbs);

		status = new JLabel("     ");
		pt.add(BorderLayout.CENTER, status);

		p.add(BorderLayout.CENTER, pt);

		// ----------------------------
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0); // 0 percent
		progressBar.setStringPainted(false);
		p.add(BorderLayout.SOUTH, progressBar);
		progressBar.setVisible(false);

		if (md.evo.glf.setColors) {
			p.setBackground(md.evo.glf.bg);
			pane.setBackground(md.evo.glf.bg);
			c_load.setBackground(md.evo.glf.bg);
			c_unload.setBackground(md.evo.glf.bg);
			cbs.setBackground(md.evo.glf.bg);
			pt.setBackground(md.evo.glf.bg);
		}
		return p;
	}

	private JPanel getButtons(int mode) {
		JPanel buttons = new JPanel();
		if (mode == EDIT)
			bt = new JButton(md.evo.blang.getText(408));
		else
		if (this.md.drawerUp == 0) {
			if (mode == LOAD)
				bt = new JButton(md.evo.blang.getText(446));
			else
				bt = new JButton(md.evo.blang.getText(446));
		} else
			bt = new JButton(md.evo.blang.getText(124));

		buttons.add(bt);
		bt.addActionListener(this);
		cancel = new JButton(md.evo.blang.getText(6));
		buttons.add(cancel);
		cancel.addActionListener(this);
		abort = new JButton(md.evo.blang.getText(40));

		// Stays disabled until setEnable runs. It is added to the panel only outside EDIT mode.
		abort.setEnabled(false);
		if (mode != EDIT)
			buttons.add(abort);
		abort.addActionListener(this);

		if (this.md.evo.glf.setColors) {
			bt.setBackground(md.evo.glf.btbg);
			cancel.setBackground(md.evo.glf.cancol);
			abort.setBackground(md.evo.glf.btbg);
		}
		return buttons;
	}

	private JPanel getEditor() {
		JPanel editor = new JPanel();
		label = new JLabel[maxCassettes];
		combo = new JComboBox[maxCassettes];

		int rows = maxCassettes / 2;
		int cols = 2; // 2 cols each rows elements
		editor.setLayout(new GridLayout(rows, cols));
		for (int n = 0; n < maxCassettes; n++) {
			JPanel pn = new JPanel();
			pn.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
			pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));

			label[n] = new JLabel(md.evo.blang.getText(407) + " " + (n + 1));
			combo[n] = new JComboBox<>();
			// Index 0 (text 410) stands for an empty slot and maps back to null in
			// itemStateChanged. Plate names follow after index 1.
			combo[n].addItem(md.evo.blang.getText(410));
			combo[n].addItem(md.evo.blang.getText(409));
			if (md.evo.glf.setColors) {
				pn.setBackground(md.evo.glf.bg);
				combo[n].setBackground(md.evo.glf.cbg);
			}

			// offer every plate with a thickness
			for (int i = 0; i < md.evo.plates.size(); i++) {
				PlateElement pe = (PlateElement) md.evo.plates.elementAt(i);
				// Only plates with a thickness above zero are offered.
				if (pe.getThickness() > 0.00) {
					combo[n].addItem(pe.getName());
				}
			}
			// ------------------------
			pn.add(label[n]);
			pn.add(combo[n]);
			if (loader_names[n] == null)
				combo[n].setSelectedIndex(0);
			else
				combo[n].setSelectedItem(loader_names[n]);
			combo[n].addItemListener(this);
			// With 16 cassettes, indices 14 and 15 (cassettes 15 and 16) are disabled.
			if (n >= (maxCassettes - 2)) { // last two cassettes not selectable
				label[n].setEnabled(false);
				combo[n].setEnabled(false);
			}
			// ------------------------
			editor.add(pn);
		}
		if (this.md.evo.glf.setColors)
			editor.setBackground(md.evo.glf.bg);
		return editor;
	}

	// ----------------------------------------------
	// reads "CassetteN=name" lines from the given
	// file; missing entries stay null
	// ----------------------------------------------
	public static String[] loadPlateNames(String path, int max) {
		// The returned array always has max entries, and they are all null if the file is missing
		// or cannot be opened.
		String name[] = new String[max];
		for (int n = 0; n < max; n++)
			name[n] = null;
		BufferedReader br = null;
		File fdes = new File(path);
		if (!fdes.exists()) {
			System.out.println("Can not load plate names, File does not exist !" + path);
			return name;
		}
		try {
			boolean utf = true;
			InputStreamReader isr = EnvironmentObject.getInputStream(fdes, utf);
			br = new BufferedReader(isr);
		} catch (Exception e) {
			System.out.println("Exception " + e);
			return name;
		}

		// ------------------------------------------------
		String res0;
		int ii, q, nr;
		String res1, tmp;

		try {

			// ------------------------------------------------
			while ((res0 = br.readLine()) != null) {
				if (!res0.startsWith("#")) {
					q = res0.indexOf('=');
					if (q >= 0) {
						// The value ends at the first tab after '=', otherwise at the first '#',
						// otherwise at the end of the line. For example, "Cassette3=Foo\t# x"
						// gives name[3] = "Foo". A space before the value is kept.
						ii = res0.indexOf('\t', q + 1);
						// Only a tab or # after the '=' counts.
						if (ii <= 0) // rest may be comment
							ii = res0.indexOf('#', q + 1);
						if (ii <= 0)
							ii = res0.length();
						res1 = res0.substring(q + 1, ii);
						res0 = res0.substring(0, q);
						try {
							if (res0.startsWith("Cassette")) {
								// The number after "Cassette" is used directly as a 0-based index,
								// matching what savePlateNames writes.
								tmp = res0.substring(8, res0.length());
								nr = Converter.getInt(tmp, 0);
								// If the number is outside 0..max-1, the array access throws, and
								// the empty catch skips that line.
								name[nr] = res1;
							}
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (IOException e) {
			System.out.println("loadPlateNames in SemiPlateLoader : " + e);
		} finally {
			try {
				// br cannot be null here, because the method has already returned when opening
				// failed.
				br.close();
			} catch (IOException e) {
			}
		}
		return name;
	}

	public static boolean savePlateNames(String path, String name[]) {
		if (name == null)
			return false;
		File fdes = new File(path);
		int n = 0;
		try {
			boolean utf = true;
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);

			prs.println("# Plate names stored for Grapholasnt, Expose.");
			prs.println("# Do not change manually !");
			prs.println("# ----------- Exposer Plate-names:");
			// Writes one line per entry with a 0-based index, and null entries become
			// "Cassette5=null". The method returns false when the array is null or when anything
			// throws.
			for (n = 0; n < name.length; n++)
				prs.println("Cassette" + n + "=" + name[n]);
			prs.close();
			return true;
		} catch (Exception e) {
			System.out.println("Save Plate Names: " + e);
			return false;
		}
	}

	// ---------------------------------------------
	public void relocate() {
		Toolkit tool = Toolkit.getDefaultToolkit();
		Dimension d = tool.getScreenSize();
		Dimension win = this.getSize();
		// Centres the dialog on the screen, for example a 400×300 dialog on a 1920×1080 screen is
		// placed at (760, 390).
		int window_locX = (d.width - win.width) / 2;
		int window_locY = (d.height - win.height) / 2;
		super.setLocation(window_locX, window_locY);
		// -----------------------
	}

	// ---------------------------------------------
	@Override
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		if (o == bt) { // accept or load button
			if (mode == EDIT) { // accept pressed
				// Copies only as many entries as md's array holds.
				if (md.plateLoader_names != null)
					for (int n = 0; n < md.plateLoader_names.length; n++)
						md.plateLoader_names[n] = loader_names[n];
				dispose();
			} else { // load button
				// Marks the drawer busy before the command is sent, so the startAction refresh
				// disables the controls and shows the progress bar.
				md.blocked = true;
				md.cassNr = cas_Nr;
				String wert;
				if (md.drawerUp > 0) { // move to home pos.
					System.out.println("actionPerformed() now move back to Home-Position");
					wert = " MODID=" + md.pl_modId + " CMD=" + CMDHOME;
					status.setText("Status: Drawer moving to home position");
				} else // move to cassette pos.
				{
					System.out.println("actionPerformed() now move Cassette:" + md.cassNr);
					// For cassette 3 this sends " MODID=<id> CMD=109 P0=3".
					wert = " MODID=" + md.pl_modId + " CMD=" + CMDLOADPLATE + " P0=" + md.cassNr;
					status.setText("Status: Drawer loading...");
				}
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert); // do the command
				startAction(); // render the dialog

			}

		} else if (o == cancel)
			dispose();
		else if (o == abort) { // abort or Goon !
			// The same button toggles between stop and continue depending on md.stopped, and
			// setStopped switches its label to match.
			abort.setEnabled(false);

			if (!md.stopped) {
				setStopped(true);
				String wert = " MODID=" + md.pl_modId + " CMD=" + CMDSTOP;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert); // do the command
				progressBar.setValue(0);
				progressBar.setIndeterminate(false);
			} else {
				setStopped(false);
				String wert = " MODID=" + md.pl_modId + " CMD=" + CMDCONTINUE;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert); // do the command
				progressBar.setIndeterminate(true);
			}

		}

	}

	public void setStopped(boolean b) { // if user presses stop btt.
		md.stopped = b; // set MD's flag
		// --------------------------
		if (b)
			abort.setText(md.evo.blang.getText(445)); // goon
		else
			abort.setText(md.evo.blang.getText(40)); // stop
	}

	/**
	 * On success it clears blocked and toggles drawerUp between 0 and the cassette number; with
	 * cassNr 3, drawerUp goes 0 → 3, and the next success returns it to 0. On failure, blocked
	 * stays true, so the controls stay disabled.
	 */
	public void actionDone(boolean sucess) {
		System.out.println("actionDone() sucess=" + sucess);
		if (sucess) {
			md.blocked = false;
			if (md.drawerUp == 0)
				md.drawerUp = md.cassNr;
			else
				md.drawerUp = 0;
		}
		setValues();
	}

	private void startAction() {
		setValues();
	}

	public void setEnable(boolean unload) {
		// b is true only when the loader is idle: not blocked, drawer home and not stopped.
		boolean b = !md.blocked & md.drawerUp == 0 & !md.stopped;
		// ------------------
		for (int n = 0; n < maxCassettes; n++) {
			// With unload true, only cassettes without a name can be chosen; with unload false,
			// only named ones can.
			if (loader_names[n] == null || loader_names[n].equalsIgnoreCase("null")) {
				checkB[n].setEnabled(unload & b);
				label[n].setEnabled(unload & b);
			} else {
				checkB[n].setEnabled(!unload & b);
				label[n].setEnabled(!unload & b);
			}
			if (n >= (maxCassettes - 2)) { // last two cassettes not selectable
				checkB[n].setEnabled(false);
				label[n].setEnabled(false);
			}
			// This check runs after the last-two rule, so cassette 1 depends only on b.
			if (n == 0) // first cassette always enabled
			{
				checkB[n].setEnabled(true & b);
				label[n].setEnabled(true & b);
			}
		}
		c_load.setEnabled(b);
		c_unload.setEnabled(b);
		// The stop/continue button is enabled only while a command is running or the drawer is
		// stopped.
		abort.setEnabled(md.blocked | md.stopped); // stop button under conditions
		cancel.setEnabled(b);
		System.out.println("md.blocked=" + md.blocked + " md.drawerUp=" + md.drawerUp + " this.cas_Nr=" + cas_Nr);
		// & binds tighter than |, so the button needs not blocked and not stopped, plus either the
		// drawer home with a cassette chosen or the drawer out, where the button sends it home.
		bt.setEnabled(!md.blocked & (md.drawerUp == 0 & cas_Nr != 0 | md.drawerUp > 0) & !md.stopped);
	}

	public void setUnloadedState(boolean b) {
		if (b) {
			status.setText("Status: Plate unloaded !");
			dispose();
		}
	}

	public void setValues() {
		// Set so that the setSelected calls below are ignored by itemStateChanged.
		changeing = true;
		if (mode != EDIT) {
			c_load.setSelected(mode == LOAD);
			c_unload.setSelected(mode == UNLOAD);
			setEnable(mode != LOAD);
			progressBar.setVisible(md.blocked);
			progressBar.setIndeterminate(!md.stopped);
			System.out.println("steValues() : blocked=" + md.blocked + " stopped=" + md.stopped + " drawerUp="
					+ md.drawerUp);
			setStopped(md.stopped);
			// The status text is chosen in priority order: stopped, then moving, then home, then
			// loaded.
			if (md.stopped) // stopped
				status.setText("Status: Drawer stopped");
			else if (md.blocked) {
				if (md.drawerUp > 0) // moving to home pos.
					status.setText("Status: Drawer moving to home position");
				else // loading to cassette pos.
					status.setText("Status: Drawer loading...");
			} else if (md.drawerUp == 0) {
				status.setText("Status: Drawer Home");
				if (mode == LOAD)
					bt.setText(md.evo.blang.getText(446));
				else
					bt.setText(md.evo.blang.getText(446));
			} else // full loaded
			{
				bt.setText(md.evo.blang.getText(124));
				status.setText("Status: Drawer Nr." + md.cassNr + " loaded");
			}
			this.pack();
		}
		changeing = false;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Ignores events fired while setValues runs, while this handler runs, or during
		// construction.
		if (changeing | construct)
			return;
		// ---------------------------------
		changeing = true;
		Object source = e.getItemSelectable();

		if (mode == EDIT) {
			for (int n = 0; n < maxCassettes; n++) {
				if (source == combo[n]) {
					System.out.println("itemStateChanged() selected:" + combo[n].getSelectedItem());
					// Index 0 is the empty entry and is stored as null.
					loader_names[n] = combo[n].getSelectedIndex() == 0 ? null : (String) combo[n].getSelectedItem();
				}
			}
		} else if (mode == LOAD || mode == UNLOAD) {
			for (int n = 0; n < maxCassettes; n++) {
				if (source == checkB[n]) {
					System.out.println("itemStateChanged() load Cassette:" + (n + 1));
					// The check boxes act as a radio group: the clicked box is always selected
					// again, so a click cannot leave every cassette unselected.
					checkB[n].setSelected(true);
					this.cas_Nr = n + 1;
				} else
					checkB[n].setSelected(false);
			}
		}
		if (source == c_load || source == c_unload)
			cas_Nr = 0;
		if (source == c_load)
			mode = LOAD;
		else if (source == c_unload)
			mode = UNLOAD;
		setValues();
		changeing = false;
	}
} // end of class

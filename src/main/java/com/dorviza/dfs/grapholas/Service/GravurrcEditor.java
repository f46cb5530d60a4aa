/*
 * Builds a machine preferences window. The constructor reads the gravurrc file of evo.Home through
 * GravurrcProperties, then adds the two tabs, each built with this editor. Save copies the values
 * the tabs hold into the rcvalues entries, puts each entry into the properties and writes them.
 * Quit, or closing the window, offers to save while edit is set, then disposes the window and ends
 * the program unless it runs as a child.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Editor window over the machine preferences (.gravurrc): the system tab (RCSystem, slots 0 to 9)
 * and the limits tab (RCLimit, slots 10 to 16) fill the slots of rcvalues and ptfs; Save writes
 * the values the tabs hold back through GravurrcProperties.
 */
public class GravurrcEditor extends JFrame implements ActionListener {
	/**
	 * Joined to evo.Home, this gives the file the editor reads and writes.
	 */
	public static final String GRAVURRC = ".gravurrc";
	public EnvironmentObject evo;
	Helper hp;
	GravurrcProperties prop;
	/**
	 * The gravurrc key of each slot.
	 */
	String[] uikeys = {"MAXBEAMS", "FASTMOVE", "VACUUM_DYNAMIC", "SERVICEMODE", "ENABLE_BEAM_SELECTION",
			"STRATIX_DDS", "MBEAM_GRAV_BITREV", "FOCUSHOME", "RBF_VERSION", "OA4048_RBF_VERSION", "UI_MINRES",
			"UI_MAXRES", "MAXDREHZAHL", "PARTIAL_PLATE_RPM", "PARTIAL_PLATE_RPM_2", "MAXGRAVPOS", "GSTEP"};
	/**
	 * Slot n of rcvalues and ptfs belongs to uikeys[n]. doSave dereferences the entries of slots 0
	 * to 7 and 10 to 16, so these must be set before Save runs.
	 */
	GravurrcProperties.RcEntry[] rcvalues = new GravurrcProperties.RcEntry[uikeys.length];
	JTextField[] ptfs = new JTextField[uikeys.length];
	/**
	 * Holds a single combo box, so getChoicePanel accepts only index 0.
	 */
	JComboBox<String>[] combo = new JComboBox[1];
	/**
	 * Label and help text by index; the unit entries have no help.
	 */
	String[][] text = new String[34][2];
	boolean isChanging = true;
	/**
	 * doQuit offers to save only while this is true. A successful doSave clears it; a failed one
	 * leaves it set.
	 */
	boolean edit = false;
	/**
	 * When false, doQuit ends the whole program with System.exit.
	 */
	boolean child;
	RCSystem rcs;
	RCLimit rcl;
	JButton save, quit;

	public GravurrcEditor(EnvironmentObject evo, boolean child) {
		super("Machine preferences");
		this.evo = evo;
		this.child = child;
		// The texts must be in place first, because the tab titles and the button labels below
		// read text[0] to text[3].
		setTexts();
		// hp must exist before any getTextPanel or getChoicePanel call, since each help text
		// attaches an OHMouse that uses it.
		hp = new Helper(this, evo.glf, 6, true);
		prop = new GravurrcProperties(evo.gsp, evo.Home + File.separator + GRAVURRC);
		prop.readRcnames();
		JTabbedPane tabb = new JTabbedPane();
		rcs = new RCSystem(this);
		rcl = new RCLimit(this);
		tabb.addTab(text[0][0], rcs);
		tabb.addTab(text[1][0], rcl);
		JPanel bp = new JPanel();
		bp.setBackground(evo.glf.bg);
		save = new JButton(text[2][0]);
		quit = new JButton(text[3][0]);
		save.addActionListener(this);
		quit.addActionListener(this);
		bp.add(save);
		bp.add(quit);
		getContentPane().add("Center", tabb);
		getContentPane().add("South", bp);
		// Closing the window does nothing by itself; the listener sends it through doQuit, so
		// unsaved changes are asked about.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
		pack();
		setLocationRelativeTo(null);
		isChanging = false;
	}

	private void setTexts() {
		String[][] t = {{"System", ""}, {"Limits", ""}, {"Save", ""}, {"Quit", ""},
				{"Save the changes ?", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""},
				{"Beams", "Number of beams of the machine"}, {"Superskip", "Move fast over empty parts"},
				{"Dynamic vacuum", "Vacuum only while the drum turns"}, {"Service mode", "Machine runs in service mode"},
				{"Beam selection", "Beams may be selected per job"}, {"Stratix DDS", "The DDS is a Stratix board"},
				{"Bit reverse", "Multi beam engraving with reversed bits"}, {"mm", null}, {"rpm", null},
				{"", ""}, {"Focus home", "Home position of the focus"}, {"RBF version", "Version of the RBF file"},
				{"OA4048 version", "Version of the OA4048 RBF file"}, {"", ""},
				{"Min. resolution", "Lowest resolution offered"}, {"dpi", null},
				{"Max. resolution", "Highest resolution offered"}, {"Max. rpm", "Highest drum speed"},
				{"Partial plate rpm", "Drum speed for a partial plate"},
				{"Partial plate rpm 2", "Second drum speed for a partial plate"},
				{"Max. engraving position", "Farthest engraving position"}, {"Engraving step", "Step of the engraving axis"},
				{"um", null}, {"Invalid or out of range: ", null}};
		// This array replaces the one made at the field: 34 rows of label and help. Rows 0 and 1
		// are the tab titles, 2 and 3 the buttons and 4 the save question.
		text = t;
	}

	/**
	 * A labelled text field for slot index, stored in ptfs[index].
	 */
	public JPanel getTextPanel(int index, String label, String help, String unit, ActionListener al, FocusListener fl) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(evo.glf.bg);
		JLabel la = new JLabel(label);
		p.add("North", la);
		// A second call for the same index replaces the field stored in ptfs.
		ptfs[index] = new JTextField(12);
		ptfs[index].setBackground(evo.glf.tbg);
		ptfs[index].addActionListener(al);
		ptfs[index].addFocusListener(fl);
		p.add("Center", ptfs[index]);
		// A null unit leaves out the unit label, and a null help leaves out the mouse help.
		if (unit != null) p.add("East", new JLabel(unit));
		if (help != null) {
			la.addMouseListener(new OHMouse(hp, help));
			ptfs[index].addMouseListener(new OHMouse(hp, help));
		}
		return p;
	}

	/**
	 * A labelled choice of the elements for slot index, stored in combo[index].
	 */
	public JPanel getChoicePanel(int index, String label, String help, Vector elements, ActionListener al) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(evo.glf.bg);
		JLabel la = new JLabel(label);
		p.add("North", la);
		// The elements are copied into a new Vector. Only the label, not the box, gets the mouse
		// help.
		combo[index] = new JComboBox<String>(new Vector<String>(elements));
		combo[index].setBackground(evo.glf.cbg);
		combo[index].addActionListener(al);
		p.add("Center", combo[index]);
		if (help != null) la.addMouseListener(new OHMouse(hp, help));
		return p;
	}

	public String formatValue(double v) {
		return evo.formatValue(v);
	}

	public String formatUValue(double v) {
		return evo.formatUValue(v);
	}

	public String formatUValue(double v, int digits, int post) {
		return Converter.formatDouble(v, digits, post);
	}

	/**
	 * Copies the values the tabs hold into their entries and writes the preferences.
	 */
	private boolean doSave() {
		setInt(0, rcs.maxbeams);
		setBool(1, rcs.superskip);
		setBool(2, rcs.vacuum_dynamic);
		setBool(3, rcs.servicemode);
		setBool(4, rcs.enablebeamsel);
		setBool(5, rcs.stratix);
		setBool(6, rcs.bitrev);
		setDouble(7, rcs.focushome);
		setDouble(10, rcl.uiminres);
		setDouble(11, rcl.uimaxres);
		setDouble(12, rcl.maxrpm);
		setDouble(13, rcl.partialrpm1);
		setDouble(14, rcl.partialrpm2);
		setDouble(15, rcl.maxgravpos);
		// Slots 8 and 9 are skipped here, so doSave leaves their entries as they are.
		setDouble(16, rcl.gstep / RCLimit.GSTEPFAKTOR);
		// When this returns false, edit stays set and prop keeps the values just put.
		boolean ok = prop.SaveProperties();
		if (ok) {
			edit = false;
			// read the saved file again, so the next save starts from what was written
			prop = new GravurrcProperties(evo.gsp, prop.filename);
			prop.readRcnames();
		}
		return ok;
	}

	private void setInt(int index, int v) {
		rcvalues[index].i_val = v;
		// Each setter keeps the typed field and the text form in step: 12 gives "12", true gives
		// "ON", 0.5 gives "0.5" and 100 gives "100.0".
		rcvalues[index].value = Integer.toString(v);
		putKey(index);
	}

	private void setBool(int index, boolean v) {
		rcvalues[index].b_val = v;
		rcvalues[index].value = v ? "ON" : "OFF";
		putKey(index);
	}

	private void setDouble(int index, double v) {
		rcvalues[index].d_val = v;
		rcvalues[index].value = Double.toString(v);
		putKey(index);
	}

	/**
	 * Replaces the rc entry of the slot's key, or adds the slot's entry when the rc file has none.
	 */
	private void putKey(int index) {
		if (!prop.setKey(uikeys[index], rcvalues[index])) prop.addElementToAllKeys(rcvalues[index]);
	}

	private void doQuit() {
		// Only Yes saves. The window is disposed whatever doSave returns, and after No as well.
		if (edit && JOptionPane.showConfirmDialog(this, text[4][0], getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			doSave();
		dispose();
		// A standalone editor, which is what main creates, ends the JVM here; as a child, only the
		// window goes.
		if (!child) System.exit(0);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == save) doSave();
		else if (e.getSource() == quit) doQuit();
	}

	public static void main(String[] args) {
		// The optional first argument is the root folder. Without it, root stays null and the HOME
		// property is left untouched.
		String root = args.length > 0 ? args[0] : null;
		// GravurrcAccess reads the rc file of the HOME property's folder.
		if (root != null) System.setProperty("HOME", root);
		EnvironmentObject evo = new EnvironmentObject(root);
		// A result from init greater than zero counts as failure and ends the program with status
		// 1.
		if (evo.init() > 0) {
			JOptionPane.showMessageDialog(null, "Fatal Error, Grapholas Environment can not be created !");
			System.exit(1);
		}
		new GravurrcEditor(evo, false).setVisible(true);
	}
}

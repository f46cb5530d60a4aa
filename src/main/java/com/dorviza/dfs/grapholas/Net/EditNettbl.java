/*
 * Presents a Swing form for viewing and editing the network drive list held in evo.drives. The
 * list is loaded from the ".gui.net" file in the home directory through NetTbl, and it is written
 * back on quit when it has changed. User edits pass through checkInput into plain string fields.
 * setValues copies those fields back into the widgets, and setEnable decides which controls are
 * active from State, newSelected, test, ftp and adv. translateValues turns the fields into a
 * NetTbl.Drive, which the Test button opens in a file dialog and the OK button stores in
 * evo.drives. isChanging makes the listeners ignore events caused by the code's own widget
 * updates.
 */
package com.dorviza.dfs.grapholas.Net;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class EditNettbl extends JFrame implements ActionListener, FocusListener, ItemListener {

	Window wi;
	Language blang;
	Deflts def;
	/**
	 * True when a parent frame was given. It decides whether relocate clamps the window near the
	 * parent or centres it, and whether doQuit disposes the window or exits the JVM.
	 */
	boolean child = true;
	/**
	 * Starting size only; relocate replaces both w and h with the packed size.
	 */
	int w = 300;
	int h = 150;
	int paw, pah;

	int amount = 0;
	int x, y, parent_w, parent_h, fonth;

	/**
	 * Help popup shared by every OHMouse listener; the listeners stop it before handling an event.
	 */
	Helper hp = null;

	// data elements
	NetTbl ntb;
	/**
	 * Supplies the background colours used for enabled and disabled widgets.
	 */
	GLF glf;
	String Platform;
	/**
	 * Created anew by each doTest.
	 */
	GFileDialog gfd;

	/**
	 * Text of the placeholder label that fills the tf7 row while no path is shown.
	 */
	String dummy = "";

	/**
	 * Holds tf1's text while advanced mode is on, so that turning the mode off can restore it.
	 */
	String ip_backup;

	// menubar and menues
	JMenuBar mb;
	JMenu m1;
	JMenuItem mi1_1, mi1_2, mi1_3;
	// labels
	JLabel la, la1, la2, la3, la4, la5, la6, la7, moreSub, noDrive;
	// textfields

	JTextField tf, tf1, tf2, tf3, tf4, tf5, tf7;

	// Buttons
	JButton bt, bt1, bt2, bt3, bt4, bt5;

	// Checkboxes

	JCheckBox cb, cb1, cb2, cb3;

	// Choice
	JComboBox ch;

	// container to host components
	JPanel pane;

	// values for gridbag
	GridBagLayout gridbag;
	GridBagConstraints c;

	// help vars

	int index;
	/**
	 * Grid row reserved for the drive combo box or the "no drive" label; addChoice reuses it each
	 * time it rebuilds.
	 */
	int chrow;
	/**
	 * Grid row where addTf7 swaps between the path field and its placeholder label.
	 */
	int tf7row;
	/**
	 * Set by any accepted edit or by a test that picked another directory. It enables Save and
	 * Reset, and it locks the combo box and the Add button until OK or Reset.
	 */
	boolean State;
	/**
	 * Reset to !State on every edit, so after a change Save stays disabled until a new test
	 * succeeds.
	 */
	boolean test; // for enabling Save or Use button, or read otherwise.
	boolean timeoutError;
	/**
	 * True between pressing Add and OK or Reset; while it is set, OK appends a drive instead of
	 * replacing the one at index.
	 */
	boolean newSelected = false;

	/**
	 * Cleared by doQuit and reported by checkAlive.
	 */
	boolean alive;
	/**
	 * Set while the constructor or setValues changes widgets, so itemStateChanged and
	 * actionPerformed return early.
	 */
	boolean isChanging;

	// Strings for transfer
	String Home, Host, local_ip, SystemPath;

	/**
	 * Set when OK or Delete changes evo.drives; doQuit saves the file only when it is true.
	 */
	boolean edit;
	boolean ftp, adv = false;

	/**
	 * moresubs holds the part of the path below the first subdirectory, or null.
	 */
	String name, ip_address, disk, subdir, moresubs;
	String user, passwd;
	/**
	 * Directory picked in the test dialog and shown in tf7; null shows the placeholder instead.
	 */
	String path;

	EnvironmentObject evo;

	/**
	 * Opens without a parent, so the window is centred and quitting exits the JVM.
	 */
	public EditNettbl(EnvironmentObject evo) {
		this(evo, null);
	}

	/**
	 * Builds the whole form in order: load drives, menu, grid, buttons, then enable state and
	 * values. isChanging stays true until the end, so no listener reacts to the setup.
	 */
	public EditNettbl(EnvironmentObject evo, Frame dw) {
		isChanging = true;
		this.evo = evo;
		alive = true;
		int row = 0;
		State = false;

		edit = false;
		Point p = new Point(0, 0);
		int tfsize = 14;
		glf = evo.glf;
		index = 0;

		// If getLocationOnScreen throws, p stays at (0,0), and the lines after the catch still set
		// x and y to 20 and 30.
		if (dw != null) {
			try {
				p = dw.getLocationOnScreen();
			} catch (java.awt.IllegalComponentStateException ice) {
				x = 0;
				y = 0;
			}
			x = p.x + 20;
			y = p.y + 30;
			child = true;
		} else {
			x = 0;
			y = 0;
			child = false;
		}

		GetSystemPath gsp = evo.gsp;
		Home = gsp.getHome();
		Host = gsp.getHost();
		local_ip = GetSystemPath.getIpAddress();
		Platform = gsp.getOsName();
		SystemPath = gsp.getSystemPath();
		def = evo.def;

		System.out.println("Host =" + Host + " ip_address = " + local_ip);
		blang = evo.blang;
		super.setTitle(blang.getText(284));
		if (hp == null) {
			hp = new Helper(this, glf, 6, false);
		}

		// Must run before addChoice, which reads the evo.drives list filled here.
		if (!getDrives()) {

		}

		mb = new JMenuBar();
		setMenubar();
		pane = new JPanel();
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		int min = 4;
		int xgap = 6;
		int ygap = 6;
		Insets top = new Insets(ygap, xgap, min, xgap);

		// Layout has three columns. Each label goes in one row and its field in the next, and
		// row-- steps back up so several label/field pairs sit side by side. Traced, the rows used
		// are 0/1, 3/4 and 5/6, then 8 for the test button, 10 for OK, Reset and Add, and 12 for
		// Exit and Delete.
		c.gridx = 0;
		c.gridy = row++;
		c.insets = top;

		la = new JLabel(blang.getText(205), JLabel.LEFT);
		gridbag.setConstraints(la, c);
		pane.add(la);

		// The combo box goes into column 0 of row 1, and row-- returns to row 0 so the name label
		// sits beside the "drive" label.
		chrow = row;
		addChoice();
		row--;

		// The first drive, if any, supplies the initial field values.
		NetTbl.Drive d = null;
		if (this.evo.drives != null && this.evo.drives.size() > 0) {
			index = 0;
			ch.setSelectedIndex(index);
			d = (NetTbl.Drive) this.evo.drives.elementAt(index);
		}

		c.gridx = 1;
		c.gridy = row++;

		la1 = new JLabel(blang.getText(276), JLabel.LEFT);
		gridbag.setConstraints(la1, c);
		pane.add(la1);

		c.gridx = 1;
		c.gridy = row;
		name = "";
		if (d != null) {
			name = d.getName();
		}
		tf = new JTextField(name, def.Displaydigits);
		tf.setBackground(glf.tbg);
		gridbag.setConstraints(tf, c);
		tf.addActionListener(this);
		tf.addFocusListener(this);
		tf.addMouseListener(new OHMouse(hp, blang.getHelp(137)));
		tf.setEnabled(false);
		pane.add(tf);

		c.gridx = 2;
		c.gridy = row;
		cb = new JCheckBox(blang.getText(277));
		cb.setBackground(glf.bg);
		gridbag.setConstraints(cb, c);
		cb.addItemListener(this);
		cb.addMouseListener(new OHMouse(hp, blang.getHelp(138)));
		pane.add(cb);
		if (d != null) {
			ftp = d.getLocalPath().startsWith("ftp://");
		} else {
			ftp = false;
		}
		cb.setSelected(ftp);

		// next default row
		c.gridx = 0;
		row += 2;

		c.gridy = row++;
		la2 = new JLabel(blang.getText(238), JLabel.LEFT);
		gridbag.setConstraints(la2, c);
		pane.add(la2);

		c.gridx = 0;
		c.gridy = row;
		// Default address when no drive exists; setIndex and Add replace it later.
		ip_address = "127.0.0.1";
		if (d != null) {
			new NetTbl();
			ip_address = NetTbl.getIpAddress(d);
		}
		tf1 = new JTextField(ip_address, 16);
		tf1.setBackground(glf.tbg);
		gridbag.setConstraints(tf1, c);
		tf1.addActionListener(this);
		tf1.addFocusListener(this);
		tf1.addMouseListener(new OHMouse(hp, blang.getHelp(140)));
		pane.add(tf1);

		row--;
		c.gridx = 1;
		c.gridy = row++;
		la5 = new JLabel(blang.getText(282), JLabel.LEFT);
		gridbag.setConstraints(la5, c);
		pane.add(la5);

		c.gridx = 1;
		c.gridy = row;
		user = "";
		if (d != null) {
			user = d.getLoginName();
		}
		tf4 = new JTextField(user, tfsize);
		tf4.setBackground(glf.tbg);
		gridbag.setConstraints(tf4, c);
		tf4.addActionListener(this);
		tf4.addFocusListener(this);
		tf4.addMouseListener(new OHMouse(hp, blang.getHelp(144)));
		pane.add(tf4);

		// next default row
		row--;
		c.gridx = 2;
		c.gridy = row++;

		la6 = new JLabel(blang.getText(271), JLabel.LEFT);
		gridbag.setConstraints(la6, c);
		pane.add(la6);

		c.gridx = 2;
		c.gridy = row;
		passwd = "";
		if (d != null) {
			passwd = d.getPassWord();
		}
		tf5 = new JTextField(passwd, tfsize);
		tf5.setBackground(glf.tbg);
		gridbag.setConstraints(tf5, c);
		tf5.addActionListener(this);
		tf5.addFocusListener(this);
		tf5.addMouseListener(new OHMouse(hp, blang.getHelp(145)));
		pane.add(tf5);

		// next default row
		row++;
		c.gridx = 0;
		c.gridy = row++;

		la3 = new JLabel(blang.getText(280), JLabel.LEFT);
		gridbag.setConstraints(la3, c);
		pane.add(la3);

		c.gridx = 0;
		c.gridy = row;
		disk = "";
		if (d != null) {
			disk = new NetTbl().getDisk(d);
		}
		tf2 = new JTextField(disk, tfsize);
		tf2.setBackground(glf.tbg);
		gridbag.setConstraints(tf2, c);
		tf2.addActionListener(this);
		tf2.addFocusListener(this);
		tf2.addMouseListener(new OHMouse(hp, blang.getHelp(142)));
		pane.add(tf2);

		row--;
		c.gridx = 1;
		c.gridy = row;
		la4 = new JLabel(blang.getText(281), JLabel.LEFT);
		gridbag.setConstraints(la4, c);
		pane.add(la4);

		c.gridx = 1;
		c.gridy = row + 1;
		subdir = "";
		if (d != null) {
			subdir = new NetTbl().getFirstSub(d);
		}
		tf3 = new JTextField(subdir, tfsize);
		tf3.setBackground(glf.tbg);
		gridbag.setConstraints(tf3, c);
		tf3.addActionListener(this);
		tf3.addFocusListener(this);
		tf3.addMouseListener(new OHMouse(hp, blang.getHelp(143)));
		pane.add(tf3);

		c.gridx = 2;
		c.gridy = row + 1;
		moresubs = "";
		moreSub = new JLabel(moresubs, JLabel.LEFT);
		gridbag.setConstraints(moreSub, c);
		pane.add(moreSub);

		c.gridx = 2;
		c.gridy = row++;
		cb3 = new JCheckBox(blang.getText(295));
		cb3.setBackground(glf.bg);
		gridbag.setConstraints(cb3, c);
		cb3.addItemListener(this);
		cb3.addMouseListener(new OHMouse(hp, blang.getHelp(188)));
		cb3.setSelected(adv);
		pane.add(cb3);

		row += 2;
		c.gridx = 0;
		c.gridy = row;
		bt4 = new JButton(blang.getText(283));
		bt4.setBackground(glf.btbg);
		gridbag.setConstraints(bt4, c);
		pane.add(bt4);
		bt4.addActionListener(this);
		bt4.addMouseListener(new OHMouse(hp, blang.getHelp(146)));

		// path is null here, so this row starts empty. setValues at the end calls addTf7, which
		// places the placeholder label.
		path = null;
		tf7row = row;
		if (path != null) {
			addTf7();
		}
		// next default row
		row += 2;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		bt = new JButton(blang.getText(194));
		bt.setBackground(glf.okcol);
		gridbag.setConstraints(bt, c);
		pane.add(bt);
		bt.addActionListener(this);
		bt.addMouseListener(new OHMouse(hp, blang.getHelp(147)));

		c.gridx = 1;
		c.gridy = row;
		bt5 = new JButton(blang.getText(19));
		bt5.setBackground(glf.cancol);
		gridbag.setConstraints(bt5, c);
		pane.add(bt5);
		bt5.addActionListener(this);
		bt5.addMouseListener(new OHMouse(hp, blang.getHelp(150)));

		c.gridx = 2;
		c.gridy = row++;
		bt3 = new JButton(blang.getText(193));
		bt3.setBackground(glf.btbg);
		gridbag.setConstraints(bt3, c);
		pane.add(bt3);
		bt3.addActionListener(this);
		bt3.addMouseListener(new OHMouse(hp, blang.getHelp(120)));

		// next default row
		row++;
		c.gridx = 0;
		c.gridy = row;
		bt1 = new JButton(blang.getText(6));
		bt1.setBackground(glf.btbg);
		gridbag.setConstraints(bt1, c);
		pane.add(bt1);
		bt1.addActionListener(this);
		bt1.addMouseListener(new OHMouse(hp, blang.getHelp(148)));

		c.gridx = 2;
		c.gridy = row;
		bt2 = new JButton(blang.getText(192));
		bt2.setBackground(glf.btbg);
		gridbag.setConstraints(bt2, c);
		pane.add(bt2);
		bt2.addActionListener(this);
		bt2.addMouseListener(new OHMouse(hp, blang.getHelp(149)));

		newSelected = false;
		// With no drives, everything except Exit is disabled. Otherwise the first drive is loaded
		// into the fields before setValues shows them.
		if (evo.drives == null || evo.drives.size() <= 0) {
			setEnable(false);
		} else {
			setEnable(true);
			setIndex();
		}
		setValues();

		// relocate packs the frame and overwrites this size.
		h = getPreferredSize().height;
		setSize(w, h);
		getContentPane().add(pane);
		setJMenuBar(mb);
		relocate();

		// Closing the window goes through doQuit, so pending changes are saved the same way as
		// with the Exit button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
		isChanging = false;
	}

	/**
	 * A Ctrl accelerator is set only for a nonzero key code; every item built in this class passes
	 * 0.
	 */
	public JMenuItem getMItem(String label, int shortCut, ActionListener al) {
		JMenuItem mi = new JMenuItem(label);
		if (shortCut != 0) {
			mi.setAccelerator(KeyStroke.getKeyStroke(shortCut, ActionEvent.CTRL_MASK));
		}
		mi.addActionListener(al);
		return mi;
	}

	/**
	 * The three items are told apart in actionPerformed and open help topics 1 to 3.
	 */
	private void setMenubar() {
		m1 = new JMenu(blang.getText(9), true);
		mb.add(m1);

		mi1_1 = getMItem(blang.getText(286), 0, this);
		m1.add(mi1_1);
		mi1_1.setEnabled(true);

		mi1_2 = getMItem(blang.getText(279), 0, this);
		m1.add(mi1_2);
		mi1_2.setEnabled(true);

		mi1_3 = getMItem(blang.getText(287), 0, this);
		m1.add(mi1_3);
		mi1_3.setEnabled(true);
	}

	/**
	 * Removes whichever of tf7 or la7 is present and adds either a path field or the empty label
	 * in tf7row. gridwidth 0 (REMAINDER) stretches it to the row end, and it is reset to 1 so
	 * later constraints are not affected.
	 */
	private void addTf7() {
		c.gridx = 1;
		c.gridy = tf7row;
		c.gridwidth = 0;
		if (tf7 != null) {
			pane.remove(tf7);
		} else if (la7 != null) {
			pane.remove(la7);
		}
		if (path != null) {
			tf7 = new JTextField(path);
			tf7.setBackground(glf.tbg);
			tf7.addActionListener(this);
			tf7.addFocusListener(this);
			tf7.addMouseListener(new OHMouse(hp, blang.getHelp(151)));
			gridbag.setConstraints(tf7, c);
			pane.add(tf7);
			tf7.setEnabled(true);
			la7 = null;
		} else {
			la7 = new JLabel(dummy, JLabel.LEFT);
			gridbag.setConstraints(la7, c);
			pane.add(la7);
			tf7 = null;
		}
		c.gridwidth = 1;
		validate();
	}

	/**
	 * Rebuilds the combo box from evo.drives. The listener is attached after setSelectedIndex, so
	 * the initial selection triggers no actionPerformed.
	 */
	public void addChoice() {
		if (ch != null) {
			pane.remove(ch);
		} else if (noDrive != null) {
			pane.remove(noDrive);
		}
		c.gridx = 0;
		c.gridy = chrow;
		int n;

		if (evo.drives != null && evo.drives.size() > 0) {
			System.out.println("Add drives !");
			ch = new JComboBox();
			ch.setBackground(glf.cbg);
			for (n = 0; n < evo.drives.size(); n++) {
				NetTbl.Drive d = (NetTbl.Drive) evo.drives.elementAt(n);
				ch.addItem(d.getName());
			}
			// After the loop n equals the list size, so a newly added drive becomes the selection,
			// the last one.
			if (newSelected) {
				index = n - 1;
			}
			if (evo.drives.size() > 0) {
				ch.setSelectedIndex(index);
			}
			gridbag.setConstraints(ch, c);
			pane.add(ch);
			ch.addActionListener(this);
			ch.addMouseListener(new OHMouse(hp, blang.getHelp(136)));
		} else {
			System.out.println("No drives defined!");
			noDrive = new JLabel(blang.getText(285));
			gridbag.setConstraints(noDrive, c);
			pane.add(noDrive);
		}
		validate();
	}

	/**
	 * Packs the frame first, so w and h are the real size. A top-level window is centred. A child
	 * window is pulled back onto the screen: with a screen 1920 wide, x 1800 and w 300, x becomes
	 * 1620.
	 */
	private void relocate() {
		pack();
		w = getSize().width;
		h = getSize().height;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int maxXScreen = d.width;
		int maxYScreen = d.height;

		if (!child) {
			x = (maxXScreen - w) / 2;
			y = (maxYScreen - h) / 2;
		} else {
			if (x + w > maxXScreen) {
				x = maxXScreen - w;
			}
			if (y + h > maxYScreen) {
				y = maxYScreen - h;
			}
		}
		super.setLocation(x, y);
	}

	/**
	 * Reads the table through NetTbl and copies only non-reserved drives into a fresh evo.drives
	 * vector. If NetTbl reports an error, the list becomes null and false is returned.
	 */
	public boolean getDrives() {
		ntb = new NetTbl();

		ntb.Read(Home + File.separator, ".gui.net", Host, Home);

		Vector drives = ntb.getDrives();

		evo.drives = new Vector<>();

		for (int r = 0; r < drives.size(); r++) { // reserved must be removed
			NetTbl.Drive drive = (NetTbl.Drive) drives.elementAt(r);
			if (!drive.isReserved()) {
				evo.drives.addElement(drives.elementAt(r));
			}
		}

		if (ntb.getError()) {
			evo.drives = null;
			return false;
		} else {
			return true;
		}
	}

	public boolean checkAlive()

	{
		return alive;
	}

	/**
	 * Pushes the string fields into the widgets under isChanging. tf1 is not overwritten in
	 * advanced mode, so the prefix the user typed there is kept.
	 */
	public void setValues() {
		isChanging = true;
		if (!adv) {
			tf1.setText(ip_address);
		}
		tf.setText(name);
		tf2.setText(disk);
		tf3.setText(subdir);
		tf4.setText(user);
		tf5.setText(passwd);
		cb.setSelected(ftp);
		cb3.setSelected(adv);
		addTf7();
		moreSub.setText(moresubs);
		isChanging = false;
	}

	/**
	 * The requested state is forced off when there is no drive list and no drive is being added.
	 * Example right after Add (newSelected true, State false): Add, Delete and the combo box are
	 * off, Reset is on, and Save waits for both an edit and a successful test.
	 */
	public void setEnable(boolean st)

	{
		st = st & ((evo.drives != null) | newSelected);
		bt4.setEnabled(st); // test form
		bt5.setEnabled((State | newSelected) & st); // reset form
		bt3.setEnabled(!newSelected & !State); // add new drive
		bt2.setEnabled(!newSelected & st); // delete this drive
		if (ch != null) {
			ch.setEnabled(!newSelected & st & !State); // select drive
		}
		bt.setEnabled(State & st & test); // save data
		bt1.setEnabled(true); // exit

		// First the Check boxes. If advanced mode then ftp should be grayed out but kept as it was

		cb.setEnabled(st & !adv);

		// then the remaining checkboxes

		cb3.setEnabled(st);

		// OK, reflect states by colors

		Color tbg = st ? glf.tbg : glf.bg;
		// Field backgrounds follow the enabled state, so disabled fields look like the form
		// background.
		tf.setEnabled(st);
		tf.setBackground(tbg);
		tf2.setEnabled(st);
		tf3.setEnabled(st);
		tf2.setBackground(tbg);
		tf3.setBackground(tbg);

		// ip address text field is only available if ftp drive or advanced mode is chosen

		tbg = st & (ftp | adv) ? glf.tbg : glf.bg;
		tf1.setEnabled(st & (ftp | adv));

		tf1.setBackground(tbg);

		// user and password only if ftp
		tbg = st & ftp ? glf.tbg : glf.bg;

		tf4.setEnabled(st & ftp);
		tf5.setEnabled(st & ftp);
		tf4.setBackground(tbg);
		tf5.setBackground(tbg);

	}

	/**
	 * Needs evo.drives to be non-null and index to be in range. Local drives take their address
	 * from getIpAddress and FTP drives from getLocalIpAddress. Each selected drive starts in
	 * simple mode.
	 */
	private void setIndex()

	{

		NetTbl.Drive d = (NetTbl.Drive) evo.drives.elementAt(index);

		name = d.getName();

		ftp = d.getLocalPath().startsWith("ftp://");

		disk = new NetTbl().getDisk(d);

		subdir = new NetTbl().getFirstSub(d);

		user = d.getLoginName();

		passwd = d.getPassWord();

		moresubs = new NetTbl().getLastSubs(d);

		System.out.println("setIndex netpath=" + d.getRemotePath());

		if (!ftp) {
			new NetTbl();
			ip_address = NetTbl.getIpAddress(d);
		} else {
			ip_address = new NetTbl().getLocalIpAddress(d);
		}

		getNetPath("", false, ftp, ip_address, subdir, disk, moresubs);

		d.getRemotePath();

		adv = false; // Always start in simple mode
	}

	private String getNetPath(String alt, boolean a, boolean f, String ip, String sub, String dis, String mo) {
		String net;

		if (a) {
			net = alt;
		} else {
			net = "ftp://" + ip;
		}
		net += getSubPath(a, f, sub, dis, mo);
		return net;
	}

	/**
	 * The "|" after the disk is added only in advanced non-FTP mode on a platform whose name
	 * starts with lowercase "windows", for example "/C|/x/". An empty sub adds nothing, and mo's
	 * separators become '/'.
	 */
	private String getSubPath(boolean a, boolean f, String sub, String dis, String mo) {
		String sup = "/" + dis;
		if (Platform.startsWith("windows") && !f && a) {
			sup += "|";
		}
		sup += "/";
		if (sub.length() > 0) {
			sup += sub + "/";
		}
		if (mo != null && mo.length() > 0) {
			sup += mo.replace(File.separatorChar, '/');
		}
		System.out.println("getSubPath() sup=" + sup);
		return sup;
	}

	/**
	 * Uses ntb, so getDrives must have run first. For FTP the local path equals the net path.
	 * Otherwise it is disk, with ":" on windows, then separator, subdir, separator and moresubs:
	 * disk "D" and subdir "share" give "D:\share\", or "D/share/" elsewhere.
	 */
	private NetTbl.Drive translateValues() {
		String net = getNetPath(tf1.getText(), adv, ftp, ip_address, subdir, disk, moresubs); // alt_path only when adv
		System.out.println("translateValues() net=" + net + " Platform=" + Platform + " subdir=|" + subdir + "|");
		String local;
		if (ftp) {
			local = net;
		} else {
			local = disk;
			if (Platform.startsWith("windows")) {
				local += ":";
			}
			local += File.separator + subdir + File.separator;
			if (moresubs != null && moresubs.length() > 0) {
				local += moresubs;
			}

			local = local.replace('/', File.separatorChar);
		}
		return ntb.getNewDrive(name, net, local, user, passwd);
	}

	private boolean doTest()

	{

		// Disables the form with a wait cursor. Each early return either re-enables it here or
		// leaves that to the caller, which re-enables after doTest.
		test = false;

		timeoutError = false;
		setAndEnable(this, false);
		path = null; // Just a precaution
		setValues(); // sets tf7 to "" if path is null;
		NetTbl.Drive d = translateValues();
		Vector tbl = new Vector();

		tbl.addElement(d);

		// A local drive whose directory does not exist is reported and fails the test before any
		// dialog opens.
		if (!ftp) {

			String sDir = d.getLocalPath();

			File f = new File(sDir);

			if (!f.exists()) {
				String[] txt = new String[2];
				txt[0] = sDir;
				txt[1] = blang.getMessage(132);
				new Alarmbox(evo, this, txt, Alarmbox.ALARM);
				setAndEnable(this, true);
				return false;
			}
		}

		// The file dialog sees only the drive under test.
		Vector back = evo.drives;
		// The dialog reads evo.drives while it is built, so a one-entry list limits it to the
		// drive under test. The real list is restored right after.
		evo.drives = tbl;
		gfd = new GFileDialog(evo, this, SystemPath, blang.getText(7), 8, false, false, true);
		evo.drives = back;

		// A true result within 1000 is treated as a timeout and fails the test.
		if (gfd.presetDirectory(d.getLocalPath(), 1000)) { // timeout
			setAndEnable(this, true);
			return false;
		}

		gfd.addFilter("*.len");
		gfd.addFilter("*.lenx");
		gfd.selectFilter("*.*");
		gfd.setVisible(true);

		String sDir = gfd.getDirectory();

		// A null directory means no directory was chosen.
		if (sDir == null) {
			return false;
		}

		// A doubled trailing separator is cut to one: "/a/b//" becomes "/a/b/".
		if (sDir.endsWith(File.separator + File.separator)) {
			sDir = sDir.substring(0, sDir.length() - 1);
		}

		String tmp = d.getLocalPath();

		if (!sDir.equals(tmp))

		{

			if (!sDir.startsWith("ftp://")) {
				sDir = sDir.replace('/', File.separatorChar);
			}

			// Anything after the drive's own path becomes moresubs: tmp "mnt/share/" and sDir
			// "mnt/share/x/y" give "x/y".
			if (sDir.length() > tmp.length()) { // get subs

				int n = sDir.indexOf(tmp);

				if (n >= 0) {
					moresubs = sDir.substring(n + tmp.length(), sDir.length());
				}
			}

			State = true;

		}
		System.out.println("Test got:" + sDir);

		path = sDir;
		addTf7();

		return true;
	}

	/**
	 * Each toggle marks a change and clears test. Leaving FTP in simple mode resets the address to
	 * the local one. Entering advanced mode saves tf1's text and turns FTP off, and leaving it
	 * restores that text.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (isChanging) {
			return;
		}
		if (hp != null) {
			hp.stopHelp();
		}

		if (e.getSource() == cb) {
			ftp = !ftp;
			State = true;
			test = !State;
			if (!ftp && !adv) { // reset ip_address
				ip_address = local_ip;
			}
		} else if (e.getSource() == cb3) {
			adv = !adv;
			State = true;
			test = !State;
			if (adv) { // remember and disable check box
				ip_backup = tf1.getText();
				ftp = false;
			} else { // set back
				ip_address = ip_backup;
				tf1.setText(ip_backup);
			}
		}

		setEnable(true);
		setValues();

	}

	/**
	 * Every branch falls through to setEnable and setValues, so the widgets always end up
	 * mirroring the fields.
	 */
	public void actionPerformed(ActionEvent ev) {

		if (isChanging) {
			return;
		}
		if (ev.getSource() == ch) {
			index = ch.getSelectedIndex();
			setIndex();
			path = null;
		}

		else if (ev.getSource() == bt) { // ok
			if (evo.drives == null) {
				evo.drives = new Vector<>();
			}

			int n = evo.drives.size();

			if (newSelected) {
				evo.drives.addElement(translateValues());
				index = n;
			} else {
				evo.drives.setElementAt(translateValues(), index);
			}

			addChoice();

			edit = true; // must be written

			path = null;

			newSelected = false;
			State = false;
		} else if (ev.getSource() == bt2) {
			String[] txt = new String[2];
			txt[0] = blang.getMessage(26);
			Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
			if (al.OK) {
				evo.drives.removeElementAt(index);
				if (index >= evo.drives.size()) {
					index--;
				}
				if (index < 0) {
					evo.drives = null;
				}
				addChoice();
				if (evo.drives != null) {
					setIndex();
				}
				edit = true; // must be written
			}
		} else if (ev.getSource() == bt3) {
			// The current field values remain as a starting point for the new drive; only the
			// extra subdirectories and the test path are cleared.
			newSelected = true;
			moresubs = null;

			path = null;

			if (!ftp) {
				ip_address = local_ip;
			}
		} else if (ev.getSource() == bt1) {
			doQuit();
		} else if (ev.getSource() == bt4) {
			test = doTest();
			setAndEnable(this, true);
		} else if (ev.getSource() == bt5) {
			newSelected = false;
			State = false;
			if (evo.drives != null && evo.drives.size() > 0) {
				setIndex();
			}
		} else if (ev.getSource() == mi1_1) {
			doHelp(1);
		} else if (ev.getSource() == mi1_2) {
			doHelp(2);
		} else if (ev.getSource() == mi1_3) {
			doHelp(3);
		} else { // must be a textfield
			// Buttons, menu items and the combo box are matched above, so any other source is a
			// text field confirmed with Enter.
			JTextField tf = (JTextField) ev.getSource();
			checkInput(tf);
		}
		setEnable(true);
		setValues();
		return;
	}

	public void focusGained(FocusEvent e)

	{
		((JTextField) e.getSource()).selectAll();
	}

	/**
	 * Leaving a field validates it the same way as pressing Enter.
	 */
	public void focusLost(FocusEvent e) {
		JTextField t = (JTextField) e.getSource();

		checkInput(t);

	}

	/**
	 * Maps the field to a code, remembers the old value and stores the new one. A
	 * NumberFormatException serves as the internal "rejected" signal, and the catch restores and
	 * shows the old value. Any accepted input, even an unchanged one, sets State, which clears
	 * test.
	 */
	private void checkInput(JTextField t) throws NumberFormatException {

		String tmp = "";
		String disp = "";
		boolean tst = false;

		int elcode = -1;

		if (t == tf) {
			elcode = 1;
		} else if (t == tf1) {
			elcode = 2;
		} else if (t == tf2) {
			elcode = 3;
		} else if (t == tf3) {
			elcode = 4;
		} else if (t == tf4) {
			elcode = 5;
		} else if (t == tf5) {
			elcode = 6;
		} else if (t == tf7) {
			elcode = 7;
		}

		if (hp != null) {
			hp.setDelay(1);
			hp.stopHelp();
		}

		String wert = t.getText();
		switch (elcode) {
		case 1:
			tmp = name;
			break;
		case 2:
			tmp = ip_address;
			break;
		case 3:
			tmp = disk;
			break;
		case 4:
			tmp = subdir;
			break;
		case 5:
			tmp = user;
			break;
		case 6:
			tmp = passwd;
			break;
		case 7:
			tmp = path;
			break;
		}
		try {

			disp = wert;
			switch (elcode) {
			case 1:
				name = wert;
				if (name == null || name.length() < 1) {
					throw new NumberFormatException();
				}

				// A blank drive is built only to ask whether the name is reserved.
				NetTbl.Drive dr = ntb.getNewDrive(null, null, "", null, null);
				if (dr.isReserved(name)) {
					throw new NumberFormatException();
				}
				break;
			case 2:
				ip_address = wert;
				if (ip_address == null || ip_address.length() < 1) {
					throw new NumberFormatException();
				}
				break;
			case 3:
				disk = wert;
				if (disk == null || disk.length() < 1) {
					throw new NumberFormatException();
				}
				break;
			case 4: {
				// The subdirectory is trimmed and may be empty, unlike the other fields.
				subdir = wert;
				subdir = subdir.trim();
				if (subdir == null)

				{
					throw new NumberFormatException();
				}
				break;
			}
			case 5:
				user = wert;
				if (user == null || user.length() < 1) {
					throw new NumberFormatException();
				}
				break;
			case 6:
				passwd = wert;
				if (passwd == null || passwd.length() < 1) {
					throw new NumberFormatException();
				}
				break;

			case 7:
				path = wert;
				System.out.println("Got path=" + path);
				if ((path == null) || (path.length() < 1)) {
					throw new NumberFormatException();
				} else if (!checkPath(path)) { // syntax check
					throw new NumberFormatException();
				} else {
					// On success checkPath has already split the path into disk, subdir and
					// moresubs. path is cleared so the tf7 row returns to its placeholder.
					path = null; // OK here it must be reset
				}
				break;
			}
			tst = true;

		}

		catch (NumberFormatException e) { // tst is false
			disp = tmp;

			switch (elcode) {
			case 1:
				name = tmp;
				break;
			case 2:
				ip_address = tmp;
				break;
			case 3:
				disk = tmp;
				break;
			case 4:
				subdir = tmp;
				break;
			case 5:
				user = tmp;
				break;
			case 6:
				passwd = tmp;
				break;
			case 7:
				path = tmp;
				break;
			}
			tst = false;
		}
		t.setText(disp);
		State |= tst;
		test = !State;

	}

	private boolean checkPath(String in) {
		int n = in.indexOf("ftp://");
		if (n >= 0) { // kill ftp:// and ip address
			in = in.substring(n + "ftp://".length(), in.length());

			n = in.indexOf("/");
			if (n <= 0) {
				return false;
			}

			in = in.substring(n + 1, in.length()); // kill ip address
		} // just disk and subs left
		in = in.replace(File.separatorChar, '/');

		System.out.println("Just disk and subs:" + in);

		n = in.indexOf("/");
		if (n < 1) {
			return false;
		}
		String disk = in.substring(0, n);
		if (disk == null || disk.length() < 1) {
			return false;
		}
		// Drops a trailing ':' or '|' so disk holds the bare name, for example "C:" becomes "C".
		if (disk.endsWith(":") || disk.endsWith("|")) { // platform dependent
			disk = disk.substring(0, disk.length() - 1);
		}

		in = in.substring(n + 1, in.length());

		if (in.length() < 1) {
			return false;
		}
		if (!in.endsWith("/")) {
			in += "/";
		}

		n = in.indexOf("/"); // first subdir
		if (n < 1) {
			return false;
		}

		String sub = in.substring(0, n);
		if (sub == null || sub.length() < 1) {
			return false;
		}
		in = in.substring(n + 1, in.length());
		String msubs;
		if (in.length() < 1) {
			msubs = null;
		} else {
			in = in.replace('/', File.separatorChar);
			msubs = in;
		}
		this.disk = disk;
		this.subdir = sub;
		this.moresubs = msubs;

		return true;
	}

	/**
	 * An existing file is overwritten only after confirmation; declining saves nothing. A failed
	 * write is reported in an alarm box.
	 */
	private void doSave()

	{
		File f = new File(Home + File.separator + ".gui.net");

		if (f.exists())

		{
			String[] txt = new String[2];
			txt[0] = blang.getMessage(127);
			txt[1] = blang.getMessage(128);
			Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
			if (al.OK && !new NetTbl().Save(Home + File.separator + ".gui.net", evo.drives)) {
				System.out.println("Cannot save Nettbl file:" + Home + File.separator + ".gui.net");
				String[] tt = new String[1];
				tt[0] = blang.getMessage(129);
				new Alarmbox(evo, this, tt, Alarmbox.ALARM);
			}
		} else {
			if (!new NetTbl().Save(Home + File.separator + ".gui.net", evo.drives)) {
				System.out.println("Cannot save Nettbl file:" + Home + File.separator + ".gui.net");
				String[] tt = new String[1];
				tt[0] = blang.getMessage(129);
				new Alarmbox(evo, this, tt, Alarmbox.ALARM);
			}

		}

	}

	/**
	 * Switches to the wait cursor and disables the form, or restores the default cursor and
	 * re-enables it.
	 */
	private void setAndEnable(Component Co, boolean enab)

	{
		Cursor cu;
		if (!enab) {
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cu = Cursor.getDefaultCursor();
		}
		Co.setCursor(cu);

		setEnable(enab);
	}

	/**
	 * Writes the table only if OK or Delete changed it. A child window is disposed, while a
	 * top-level editor ends the JVM.
	 */
	private void doQuit()

	{
		if (edit) {
			doSave();
		}
		alive = false;
		if (child) {
			super.dispose();
		} else {
			System.exit(0);
		}
	}

	/**
	 * Builds the message lines for the chosen help topic and shows them in a message box.
	 */
	private void doHelp(int i)

	{
		String txt[] = new String[4];

		if (i == 1) {
			txt = new String[4];
			txt[0] = blang.getHelp(153);
			txt[1] = blang.getHelp(154);
			txt[2] = blang.getHelp(155);
			txt[3] = blang.getHelp(156);
		} else if (i == 2) {
			txt = new String[16];
			txt[0] = blang.getHelp(153);
			txt[1] = blang.getHelp(157); // line 1 field layouts
			txt[2] = blang.getHelp(158); // line2
			txt[3] = blang.getHelp(159); // line3
			txt[4] = blang.getHelp(160); // line4
			txt[5] = blang.getHelp(161); // line5
			txt[6] = blang.getHelp(162); // line6
			txt[7] = blang.getHelp(163); // line7
			txt[8] = blang.getHelp(164); // line8
			txt[9] = blang.getHelp(165); // line9
			txt[10] = blang.getHelp(166);
			txt[11] = blang.getHelp(167);
			txt[12] = blang.getHelp(168);
			txt[13] = blang.getHelp(169);
			txt[14] = blang.getHelp(170);
			txt[15] = blang.getHelp(171);
		} else if (i == 3) {
			txt = new String[3];
			txt[0] = blang.getHelp(153);
			txt[1] = blang.getHelp(172);
			txt[2] = blang.getHelp(173);
		}
		new Alarmbox(evo, this, txt, Alarmbox.MESSAGE);
	}

	/**
	 * Runs the editor alone without a parent, so closing it exits the program.
	 */
	public static void main(String[] args) {
		EnvironmentObject evo = new EnvironmentObject(null);

		evo.init();
		EditNettbl en = new EditNettbl(evo);
		en.pack();
		en.setVisible(true);
	}

}

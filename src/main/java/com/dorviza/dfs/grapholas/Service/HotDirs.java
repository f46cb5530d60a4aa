/*
 * A Swing form that edits the hotfolder settings of the AutoLoad entry that ep currently has
 * selected: the hotfolder path of the AutoLoad itself, plus the name, custom path, target path,
 * result directory, CDI and full-automation flags, and target host of its JobObject. The
 * constructor lays out labels, fields, browse buttons, checkboxes and a host combo box, filled
 * from the current values. The listener methods write user input back to the model, validate it
 * through checkInput, askForDir or testDirectory, set bit 0x100 in the entry's misc value when
 * something was taken over, and then call ep.setValues(). The isChanging flag makes every handler
 * return early while widgets are being filled in code. setEnable disables the form and shows a
 * wait cursor while work is under way.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Configuration/Setting dialog to supply user data to create an appropriate Hotfolder<BR>
 * for use with GrapholasAutoLoad. Not only the directories of the hotfolder itself, <BR>The 
 * target- and intermediate directory have to be defined, but also the cdi option is being configured.
 *
 */
public class HotDirs extends JBorderPanel implements ActionListener, FocusListener, ItemListener {
	/**
	 * Label and field pairs: pla4/ptf3 name, pla5/ptf5 result directory, pla/ptf hotfolder,
	 * pla1/ptf1 custom path, pla2/ptf2 target path, and pla3 labels the host combo ch.
	 */
	private JLabel pla, pla1, pla2, pla3,pla4,pla5;
	private JTextField ptf;
	private JTextField ptf2, ptf1, ptf3,ptf5;
	/**
	 * Browse buttons for the hotfolder, custom path and target path, in that order.
	 */
	JButton bt1, bt2, bt3;
	/**
	 * cb shows the CDI mode and cb2 the full-automation flag.
	 */
	private JCheckBox cb, cb2;
	
	JComboBox<String> ch;
	JBorderPanel pane;
	private EditHotfolder ep;
	/**
	 * Only checkInput writes this flag, ORing in each successful validation, so once true it stays
	 * true for the life of the panel.
	 */
	public boolean State = false; // (HotDirectories could be configured)	
	/**
	 * Starts as true so that events fired while the constructor sets up the widgets, such as
	 * cb.setSelected or the combo's initial selection, are ignored; the constructor clears it at
	 * its end.
	 */
	public boolean isChanging = true;
	boolean hdirfocusgained = true;
	/**
	 * Holds the message of the last failed directory selection in askForDir.
	 */
	String errorinfo;

	/**
	 * Creates a new HotDirs-Panel.<br>
	 * @param eps EditHotfolder dialog
	 */
	public HotDirs(EditHotfolder eps, Color tbg) {
		ep = eps;

		setBackground(ep.evo.glf.bg);
		setForeground(ep.evo.glf.fg);

		// The constructor reads the entry that is selected at creation time; later changes of
		// selection are shown through setValues.
		AutoLoad al = ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		// first create the layout Manager
		GridBagLayout gridbag = new GridBagLayout(); // The standard
		GridBagConstraints c = new GridBagConstraints(); // controller for
															// gridbag

		pane = this;
		pane.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		int row = 0;
		c.insets = new Insets(4, 4, 2, 4);// top, left, bottom, right
		c.gridx = 0;
		c.gridy = row;
		pla4 = new JLabel(ep.text[16], JLabel.LEFT);
		gridbag.setConstraints(pla4, c);// field for name
		pane.add(pla4);

		c.gridx = 0;
		c.gridy = row + 1;
		// A null model value is replaced by "" on the model itself, so the field and later setText
		// calls never receive null.
		if(jobO.getName()==null) jobO.setName("");
		ptf3 = new JTextField(jobO.getName());
		ptf3.setBackground(ep.evo.glf.tbg);
		gridbag.setConstraints(ptf3, c);
		pane.add(ptf3);

		ptf3.addActionListener(this);
		ptf3.addFocusListener(this);
		ptf3.addMouseListener(new OHMouse(ep.hp, ep.text[59]));
		pla4.addMouseListener(new OHMouse(ep.hp, ep.text[59]));
		
		c.gridx = 2;
		c.gridy = row;
		pla5 = new JLabel(ep.text[38], JLabel.LEFT);
		gridbag.setConstraints(pla5, c);// field for DirResult
		pane.add(pla5);
		
		c.gridx = 2;
		c.gridy = row + 1;
		if(jobO.getResultDir()==null) jobO.setResultDir("");
		ptf5 = new JTextField(jobO.getResultDir());
		ptf5.setBackground(ep.evo.glf.tbg);
		gridbag.setConstraints(ptf5, c);
		pane.add(ptf5);
	
		
		ptf5.addFocusListener(this);
		ptf5.addActionListener(this);
		ptf5.addMouseListener(new OHMouse(ep.hp, ep.text[89]));
		pla5.addMouseListener(new OHMouse(ep.hp, ep.text[89]));
		
		row += 2;
		c.gridx = 0;
		c.gridy = row;
		pla = new JLabel(ep.text[10], JLabel.LEFT);
		gridbag.setConstraints(pla, c);// field for Hotfolder-Directory
		pane.add(pla);

		
		c.gridx = 0;
		c.gridy = row + 1;
		if(al.getHotfolderPath()==null)al.setHotfolderPath("");
		// The hotfolder path field is read-only and is filled through bt1's directory dialog.
		ptf = new JTextField(al.getHotfolderPath());
		ptf.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(ptf, c);
		pane.add(ptf);

		ptf.addActionListener(this);
		ptf.addMouseListener(new OHMouse(ep.hp, ep.text[50]));
		pla.addMouseListener(new OHMouse(ep.hp, ep.text[50]));
		ptf.setEditable(false);
		
		c.gridx = 1;
		bt1 = new JButton(ep.text[14]);
		bt1.setBackground(ep.evo.glf.btbg);
		gridbag.setConstraints(bt1, c);
		pane.add(bt1);
		bt1.addActionListener(this);
		bt1.addMouseListener(new OHMouse(ep.hp, ep.text[50]));

		c.gridx = 2;
		c.gridy = row;
		pla1 = new JLabel(ep.text[13], JLabel.LEFT);
		gridbag.setConstraints(pla1, c);
		pane.add(pla1);

		c.gridx = 2;
		c.gridy = row + 1;
		if(jobO.getCustomPath()==null) jobO.setCustomPath("");
		ptf1 = new JTextField(jobO.getCustomPath());
		ptf1.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(ptf1, c);
		pane.add(ptf1);

		ptf1.addActionListener(this);
		ptf1.setEditable(false);
		ptf1.addMouseListener(new OHMouse(ep.hp, ep.text[52]));
		pla1.addMouseListener(new OHMouse(ep.hp, ep.text[52]));

		c.gridx = 3;
		bt2 = new JButton(ep.text[14]);
		bt2.setBackground(ep.evo.glf.btbg);
		gridbag.setConstraints(bt2, c);
		pane.add(bt2);
		bt2.addActionListener(this);
		bt2.addMouseListener(new OHMouse(ep.hp, ep.text[52]));
		
		row += 2;
		c.gridx = 0;
		c.gridy = row;
		cb = new JCheckBox(ep.text[15]);
		cb.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(cb, c);
		cb.addItemListener(this);
		cb.setSelected(jobO.getCDIMode());
		cb.addMouseListener(new OHMouse(ep.hp, ep.text[55]));
		pane.add(cb);

        c.gridx = 2;
        c.gridy = row;
        cb2 = new JCheckBox(ep.text[35]);
        cb2.setBackground(ep.evo.glf.bg);
        gridbag.setConstraints(cb2, c);
        cb2.addItemListener(this);
        cb2.setSelected(jobO.getFullAutomated());
        cb2.addMouseListener(new OHMouse(ep.hp, ep.text[55]));
        pane.add(cb2);

        row += 2;
		c.gridx = 0;
		c.gridy = row;
		pla2 = new JLabel(ep.text[12], JLabel.LEFT);
		gridbag.setConstraints(pla2, c);
		pane.add(pla2);
		c.gridx = 0;
		c.gridy = row + 1;
		if(jobO.getTargetPath()==null)jobO.setTargetPath("");
		ptf2 = new JTextField(jobO.getTargetPath());
		ptf2.setBackground(ep.evo.glf.bg);
		gridbag.setConstraints(ptf2, c);
		pane.add(ptf2);

		ptf2.setEditable(false);
		ptf2.addActionListener(this);
		ptf2.addMouseListener(new OHMouse(ep.hp, ep.text[51]));
		pla2.addMouseListener(new OHMouse(ep.hp, ep.text[51]));

		c.gridx = 1;
		bt3 = new JButton(ep.text[14]);
		bt3.setBackground(ep.evo.glf.btbg);
		gridbag.setConstraints(bt3, c);
		pane.add(bt3);
		bt3.addActionListener(this);
		bt3.addMouseListener(new OHMouse(ep.hp, ep.text[51]));

		c.gridx = 2;
		c.gridy = row;

		pla3 = new JLabel(ep.text[11], JLabel.LEFT);
		gridbag.setConstraints(pla3, c);
		pane.add(pla3);

		c.gridx = 2;
		c.gridy = row + 1;
		ch = new JComboBox<String>();
		ch.setBackground(ep.evo.glf.cbg);
		// Index 0 is a placeholder; the host at cdiConns position n sits at combo index n+1.
		ch.addItem(ep.text[17]);

		for (int n = 0; n < ep.cdiConns.size(); n++) {
			ch.addItem(ep.cdiConns.elementAt(n).address);
		}
		ch.addMouseListener(new OHMouse(ep.hp, ep.text[53]));
		ch.addActionListener(this);
		gridbag.setConstraints(ch, c);
		pane.add(ch);
		// A saved target host that is not in the list leaves the placeholder selected.
		if (jobO.getTargetHost() != null)
			ch.setSelectedItem(jobO.getTargetHost());
		pla3.addMouseListener(new OHMouse(ep.hp, ep.text[53]));

		// From here on, listener events come from the user and are handled.
		isChanging = false;
	}

	/**
	 * Sets all textfields and checkboxes to accordingly specified enable
	 * flag.
	 * 
	 * @param st
	 *            boolean flag
	 */
	public void setEnable(boolean st, AutoLoad al) {
		JobObject jobO = al.getJobObject();
		setEnableState(st);
		Cursor cu;
		if (!st)
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cu = Cursor.getDefaultCursor();
		setCursor(cu);

		setEnabled(st);
		boolean cdi = jobO.getCDIMode();
		boolean full= jobO.getFullAutomated();
		// The host combo is usable only when st, CDI mode and full automation are all true.
		ch.setEnabled(st & cdi & full);
		pla3.setEnabled(st & cdi & full);
		
		// The target path can be edited only outside CDI mode; for example, st=true with cdi=true
		// disables ptf2, pla2 and bt3 and gives ptf2 the plain background colour.
		boolean b = st & !cdi;

		Color col = b?ep.evo.glf.tbg:ep.evo.glf.bg;

		ptf2.setEnabled(b);
		pla2.setEnabled(b);
		bt3.setEnabled(b);
		ptf2.setBackground(col);

		col = st?ep.evo.glf.tbg:ep.evo.glf.bg;
		
		ptf1.setEnabled(st);
		ptf3.setEnabled(st);
		
		ptf1.setBackground(col);
		ptf3.setBackground(col);
		
		pla4.setEnabled(st);
		pla1.setEnabled(st);
		
		
		bt2.setEnabled(st);
		ptf.setEnabled(st);
		
		ptf.setBackground(col);
		pla.setEnabled(st);
		bt1.setEnabled(st);
		
		// The CDI checkbox is disabled for both values of st, so CDI mode is shown here but not
		// changed from this panel.
		cb.setEnabled(false);
		// Full automation can be toggled only while enabled and while quick start is off.
		cb2.setEnabled(st & !(ep.evo.dProp.enableQuickStart));

	}

	public void setUnitLabel() {
	}

	/**
	 * Handles the browse buttons, the plate scheduler selection<br>
	 * and input into the text fields.<br>
	 * 
	 * @param ev
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent ev) {
		// Skips events caused by setValues or the constructor filling widgets.
		if(isChanging)return;
		Object o = ev.getSource();
		AutoLoad al =ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		// Any accepted change ORs 0x100 into this value, which is written back once at the end.
		int m = al.getMisc();
		if (o == bt1) {
			// The hotfolder and target dialogs pass mode true, while the custom path dialog passes
			// false, which adds the NOFTP flag in askForDir; a null result leaves the model
			// unchanged.
			String tmp = askForDir(ep,al.getHotfolderPath(),true,ep.text[54]);
			if (tmp!=null) {
				al.setHotfolderPath(tmp);
				m |= 0x100;
			}
		} else if (o == bt2) {
			String tmp = askForDir(ep,jobO.getCustomPath(),false,ep.text[56]);
			if (tmp!=null) {
				jobO.setCustomPath(tmp);
				m |= 0x100;
			}
		} else if (o == bt3) {
			String tmp = askForDir(ep,jobO.getTargetPath(),true,ep.text[57]);
			if (tmp!=null) {
				jobO.setTargetPath(tmp);
				m |= 0x100;
			}
		} else if (o == ch) {// PlateScheduler has been selected (in cmbox)
			int n = ch.getSelectedIndex();
			String tmp = ch.getSelectedItem().toString();

			// Index 0 is the placeholder and is ignored, as is the current host compared without
			// case; a new host is stored only when connectToServer returns no error text.
			if (n > 0 && !tmp.equalsIgnoreCase(jobO.getTargetHost())) {
				String einfo = ep.connectToServer(tmp);
				if (einfo == null) {
					jobO.setTargetHost(tmp);
					// Shifts the combo index back past the placeholder, so index 3 gives cdiIndex
					// 2.
					ep.cdiIndex = n - 1;// to get the index of the
												// Array, where this host is
												// stored
				}
			}
			// The change bit is set even when the host was not stored.
			m |= 0x100;
		} else {		
			// Any other source is a text field on which Enter was pressed.
			JTextField tf = (JTextField) ev.getSource();
			checkInput(tf);
			// checkInput has already stored its own updated misc value, so it is reread here; the
			// older m would otherwise overwrite that change.
			m = al.getMisc();
		}
		al.setMisc(m);
		ep.setValues();
	}

	/**
	 * Get and display new Language text
	 */
	public void setStrings() {
		// Only these four labels are retranslated; the name and result labels, buttons and
		// checkboxes keep their text.
		pla.setText(ep.text[10]);
		pla1.setText(ep.text[13]);
		pla2.setText(ep.text[12]);
		pla3.setText(ep.text[11]);
	}

	/**
	 * Displays the values of the given hotfolder.
	 */
	public void setValues(AutoLoad al) {
		// Blocks the listeners while fields are loaded, so loading does not count as user input.
		isChanging = true;
		JobObject jobO = al.getJobObject();
		
		ptf.setText(al.getHotfolderPath());
		ptf1.setText(jobO.getCustomPath());
		ptf2.setText(jobO.getTargetPath());
		ptf3.setText(jobO.getName());
		ptf5.setText(jobO.getResultDir());
		
		cb.setSelected(jobO.getCDIMode());
		cb2.setSelected(jobO.getFullAutomated());
		// If selecting the stored host throws a NullPointerException, the placeholder at index 0
		// is selected instead.
		try{ch.setSelectedItem(jobO.getTargetHost());}
		catch(NullPointerException ex){	ch.setSelectedIndex(0);}
		setEnable(true,al);
		isChanging = false;
	}

	/**
	 * Listen for the CheckOut Boxes, to set a new cdi status.
	 * 
	 * @param e
	 */
	public void itemStateChanged(ItemEvent e) {
		if(isChanging)return;
		int state = e.getStateChange();

		AutoLoad al =ep.getSelectedObject();
		JobObject jobO = al.getJobObject();
		int m = al.getMisc();

		// The form stays disabled with a wait cursor until the end, which includes the time a
		// server connection may take.
		setEnable(false,al);
		Object o = e.getSource();
		if (o == cb) {
			// The checkbox is set back from the model, so it shows what the JobObject holds after
			// the setter.
			jobO.setCDIMode(state == ItemEvent.SELECTED);
			cb.setSelected(jobO.getCDIMode());

			if (!jobO.getCDIMode())
				jobO.setCircumference(jobO.getPlateHeight());
			m |= 0x100;
		} 
		// This is a separate check rather than an else branch, but a single event has only one
		// source, so at most one branch runs.
		if (o == cb2) {
			boolean b = state == ItemEvent.SELECTED; 
			jobO.setFullAutomated(b);
			cb2.setSelected(jobO.getFullAutomated());

			m |= 0x100;
			// Turning full automation on with a stored host and a CDI type other than 4 tries a
			// connection; on failure the user sees the error with message 59, and if the
			// confirmation is not OK, ep.doQuit() is called.
			if (b && ep.evo.dProp.getCdiType()!=4 &
				jobO.getTargetHost() != null & jobO.getFullAutomated()) {
				String einfo = ep.connectToServer(jobO.getTargetHost());
				if (einfo != null) {
					String[] txt = new String[2];
					txt[0] = einfo;
					txt[1] = ep.evo.blang.getMessage(59);
					Alarmbox alm = new Alarmbox(ep.evo, ep, txt, Alarmbox.CONFIRMATION);
					if (!alm.OK)
						ep.doQuit();
				}
			}
		} 
		al.setMisc(m);
		ep.setValues();
		setEnable(true,al);
	}

	/**
	 * The cast assumes the source is a text field, which holds for the fields that register this
	 * listener (name and result directory).
	 */
	public void focusGained(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		tf.selectAll();
		if (tf == ptf) {
			System.out.println("HotDirs.focusGained() hdirfocusgained="
					+ hdirfocusgained + " now true!");
			hdirfocusgained = true;
		}
	}

	/**
	 * Validates the name or result directory when the user leaves the field, as Enter does through
	 * actionPerformed.
	 */
	public void focusLost(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		checkInput(tf);
		ep.setValues();
	}

	/**
	 * Returns the chosen directory, or null with errorinfo set; mode false excludes FTP through
	 * the NOFTP flag.
	 */
	public String askForDir(EditHotfolder parent,String defDir,boolean mode,String title){
		String lenpath = defDir;
		// A missing default, or one shorter than two characters, is replaced by the local path of
		// the first local drive, or by null if there is none.
		if (lenpath == null||lenpath.length()<2) {
			NetTbl.Drive drive = new NetTbl().getFirstLocalDrive(parent.evo.drives);
			if (drive!=null) lenpath = drive.getLocalPath();
			else lenpath = null;
		}
		String dDir = "";
		int i=GFileDialog.GETDIR;
		if(!mode)i+=GFileDialog.NOFTP;
		if (parent.evo.dProp.getDoFileNameMatch())
			i|=GFileDialog.DOFILENAME;
		GFileDialog gfd = new GFileDialog(ep.evo, parent,
				parent.evo.SystemPath, title, i, parent.evo.dProp.alwaysCopy, parent.evo.dProp.alwaysMove,false);
		gfd.setTimeout(parent.evo.dProp.getNetTimeout());
		gfd.setFilename("");
		System.out.println("HotDirs.askForDir()) preset Directory to :"+lenpath);
		// If the start directory cannot be set, the dialog root is tried; if that also fails, or
		// the root listing is empty or begins with null, the method returns null before showing
		// anything.
		boolean b = gfd.setDirectory(lenpath); 
		if (!b){
			System.out.println("HotDirs.askForDir() 1.try did'nt work, try again:");
			lenpath=gfd.getRoot();
			b = gfd.setDirectory(lenpath);
			if (!b){
				System.out.println("HotDirs.askForDir() 2.try did'nt work either, abort:");
				errorinfo = "Not possible to change into directory:"+lenpath;
				return null;
			}
			GFileObject[] gfo=gfd.getFile();
			if(gfd.getFile().length>0 && gfo[0]!=null){
				System.out.println("HotDirs.askForDir() gfd.getFile().length="+gfo.length +" ="+gfo[0].filename);
			} else {
				errorinfo = "Not possible to change into directory:"+lenpath;
				return null;
			}
		}
		System.out.println("HotDirs.askForDir()) Now set Filter:");
		gfd.setImageFilter();
		// Matching defaults are passed only when evo.def exists.
		if (parent.evo.def != null)gfd.setDefaults(parent.evo.def.getMatchC());
		gfd.setVisible(true);
		// The directory is read right after the dialog is shown; a null or empty result gives
		// null.
		dDir = gfd.getDirectory();
		if (dDir!=null && dDir.length()>0){return dDir;}
		else  {
			System.out.println(" askForDir:  illegal destination Dir!"+dDir);
			errorinfo = "Illegal desination dir:"+dDir;
		}
		return null;
		
	}


	/**
	 * Builds a dialog that is never shown and returns whether it can change into dir; checkInput
	 * uses this as the directory test.
	 */
	public boolean testDirectory(EditHotfolder parent,String dir){
		GFileDialog gfd = new GFileDialog(ep.evo, parent,
				parent.evo.SystemPath, "Test", GFileDialog.GETDIR, parent.evo.dProp.alwaysCopy, parent.evo.dProp.alwaysMove,false);
		gfd.setTimeout(parent.evo.dProp.getNetTimeout());
		return gfd.setDirectory(dir);
	}

	/**
	 * Validates the text of one field and stores it in the model, or restores the previous value;
	 * the misc bit is set and State updated only on success.
	 */
	private void checkInput(JTextField t)
	throws NumberFormatException
	{
		AutoLoad al =ep.getSelectedObject();
		setEnable(false,al);
		int m = al.getMisc();
		JobObject jobO = al.getJobObject();
		String tmp = "";
		String disp = "";
		boolean tst = false;
		int elcode = -1;
		// elcode maps the fields: 1 hotfolder, 2 custom path, 3 target path, 4 name, 5 result
		// directory.
		if(t==ptf) elcode=1;
		else if(t==ptf1) elcode=2;
		else if(t==ptf2) elcode=3;
		else if(t==ptf3) elcode=4;
		else if(t==ptf5) elcode=5;
		
		String wert = t.getText();
		if (elcode!=4) {
			if (wert.startsWith("ftp://")) {
				if (!wert.endsWith("/")) wert += "/";
			}
			else if(!wert.endsWith(File.separator))wert+=File.separator;
		}
		// tmp keeps the old value so that a failed check can restore it.
		switch (elcode) {
		case 1:
			tmp = al.getHotfolderPath();
			break;
		case 2:
			tmp = jobO.getCustomPath();
			break;
		case 3:
			tmp = jobO.getTargetPath();
			break;
		case 4:
			tmp = jobO.getName();
			System.out.println("Name ="+wert);
			break;
		case 5:
			tmp = jobO.getResultDir();
			break;
			
		default:break;
		}
		try {
			disp = wert;
			// The new value is stored before the checks, so the duplicate tests in ep see it;
			// every failed check throws NumberFormatException only to reach the rollback.
			switch (elcode) {
			case 1:
				al.setHotfolderPath(wert);
				AutoLoad dal = ep.isDoubleHotDir(al);
				if(dal!=null) throw new NumberFormatException();
				if (al.getHotfolderPath() == null
						|| al.getHotfolderPath().length() < 1|| !testDirectory(ep,wert)) {
					throw new NumberFormatException();
				}
				break;
			case 2:
				jobO.setCustomPath(wert);
				dal = ep.isDoubleWorkDir(al);
				if(dal!=null) throw new NumberFormatException();
				// FTP URLs are refused for the custom path after an alarm box is shown.
				if(!testForFTP(ep,wert)) throw new NumberFormatException();
				if (jobO.getCustomPath() == null
						|| jobO.getCustomPath().length() < 1|| !testDirectory(ep,wert)) {
					throw new NumberFormatException();
				}
				break;
			case 3:
				
				// The target path gets no duplicate check, only the directory test.
				jobO.setTargetPath(wert);
				if (jobO.getTargetPath() == null
						|| jobO.getTargetPath().length() < 1|| !testDirectory(ep,wert)) {
					throw new NumberFormatException();
				}
				
				break;
			case 4:
				jobO.setName(wert);
				dal = ep.isDoubleName(al);
				if(dal!=null) throw new NumberFormatException();
				if (jobO.getName() == null
						|| jobO.getName().length() < 1) {
					throw new NumberFormatException();
				}
				break;
			case 5:
				jobO.setResultDir(wert);
				// Values of two characters or fewer are cleared; empty input becomes just the
				// separator, length 1, and so ends up as "".
				if (jobO.getResultDir().length() <= 2) {
					jobO.setResultDir("");disp="";
				}
				
				break;
			default:break;
			}
			
			tst = true;
		} catch (NumberFormatException e) {
			System.out.println("NumberformatException: set back to:" + tmp);
			// Restores the old value in both the model and the field.
			disp = tmp;
			switch (elcode) {
			case 1:
				al.setHotfolderPath(tmp);
				break;
			case 2:
				jobO.setCustomPath(tmp);
				break;
			case 3:
				jobO.setTargetPath(tmp);
				break;
			case 4:
				jobO.setName(tmp);
				break;
			case 5:
				jobO.setResultDir(tmp);
				break;

			default:break;
			}
			tst = false;
		}
		t.setText(disp);
		State |= tst;
		if (tst){			
			m|=0x100;
			System.out.println("HotDirs. a values has changed !m=0x"+Integer.toHexString(m));
		}
		// The form is left disabled here; checkInput does not call setEnable(true, al).
		al.setMisc(m);
	}

	public boolean testForFTP(EditHotfolder parent,String dir){
		if(dir.startsWith("ftp://")){
			String[] txt=new String[4];
			txt[0]=parent.text[58];
			new Alarmbox(ep.evo,ep,txt,Alarmbox.ALARM);
			return false;
		}else{
			return true;
		}
	}
	

}

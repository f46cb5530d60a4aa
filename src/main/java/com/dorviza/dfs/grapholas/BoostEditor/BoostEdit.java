package com.dorviza.dfs.grapholas.BoostEditor;

import com.dorviza.dfs.grapholas.BoostEditor.Com.BEConnection;
import com.dorviza.dfs.grapholas.BoostEditor.Com.BEEventHandler;
import com.dorviza.dfs.grapholas.BoostEditor.Com.BEServerCom;
import com.dorviza.dfs.grapholas.BoostEditor.Models.Boost;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostEditModel;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostTableModel;
import com.dorviza.dfs.grapholas.BoostEditor.Ui.BETableUi;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MyGlobalKeys;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.KeyInterface;
import com.dorviza.dfs.grapholas.Tools.LogFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Class BoostEdit.
 */
public class BoostEdit extends JFrame implements InfoListener,
		ActionListener, ValueChangeListener, KeyInterface {

	/** The allowedit. */
	public static final boolean ALLOWEDIT = true;

	/** The lock. */
	boolean lock = false;

	/** The p. */
	JPanel p;

	/** The navigation. */
	JPanel navigation;

	/** The sgh. */
	public BEConnection sgh;

	/** The ev h. */
	public BEEventHandler evH;

	/** The lsc. */
	public BEServerCom lsc;

	/** The log. */
	public LogFile log;

	/** The LOGNAME. */
	String LOGNAME = "beex.log";

	/** The LOGMAX. */
	int LOGMAX = 1000000;

	/** The no events. */
	boolean noEvents = false;

	/** The add remove plate. */
	boolean addRemovePlate = false;

	/** The server os. */
	public String serverOs;

	/** The jobid. */
	public String jobid;

	/** The first message. */
	public boolean firstMessage = true;

	/** The mgk. */
	public MyGlobalKeys mgk;

	/** The pane. */
	JPanel pane;

	/** The bt. */
	JButton bt;

	/** The timeout. */
	int timeout = 3000;

	/** The connection pending. */
	public boolean connectionPending;

	/** The debug. */
	public boolean debug = false;

	/** The evo. */
	public EnvironmentObject evo;

	/** The ui. */
	public BETableUi ui;

	/** The dmodel. */
	public BoostEditModel dmodel;

	/** The model. */
	public BoostTableModel model;

	/** The set pos. */
	boolean setPos = false;

	/** The positioning. */
	boolean[] positioning = new boolean[3];

	/** The ignorenexprogress. */
	boolean ignorenexprogress = false;

	/** The want position. */
	boolean wantPosition = false;

	/** The start after positioning. */
	boolean startAfterPositioning = false;

	/** The uni. */
	public boolean uni = true;

	/** The deltax. */
	double deltax = 0;

	/**
	 * Handed to dmodel.print in doQuit. It stays null until something outside this class sets it.
	 */
	public ProfileObject profile[] = null;
	/**
	 * Selected index into profile. -1 means no profile has been chosen.
	 */
	public int selProfile = -1;

	/**
	 * Instantiates a new boost edit.
	 * 
	 * @param evo
	 *            the evo
	 * @param justCreateHtml
	 *            if true, no log is written and no host connection is made
	 */
	public BoostEdit(EnvironmentObject evo, boolean justCreateHtml) {
		super("BoostEdit");
		this.evo = evo;
		if (!GetSystemPath.isSufficentJavaVersion())
			doQuit();
		mgk = new MyGlobalKeys(this);
		// Puts mgk on the system event queue so that it sees every key event. processKey reads its
		// ctrl flag.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);
		// Without a log, connectHost must not run. Log calls in doQuit sit inside a try that
		// swallows the failure.
		if (!justCreateHtml)
			log = new LogFile(this.evo.Home + File.separator + LOGNAME,
					LOGMAX, true, true);

		// Is true only for the unit "mm", in any letter case.
		uni = (evo.def.unit.equalsIgnoreCase("mm"));
		pane = new JPanel();
		pane.setLayout(new BorderLayout());
		dmodel = new BoostEditModel(evo);
		model = new BoostTableModel(this);
		ui = new BETableUi(model);
		model.addChangeListener(this);

		if (!justCreateHtml) {
			if (log != null) {
				log.writeLog("------------> BoostEditor is started <---------------");
				log.writeLog("Now try to connect to the host.....");
			}
			// lsc must exist before evH, which is built on it.
			lsc = new BEServerCom(this);
			evH = new BEEventHandler(lsc, false, this.evo);
			sgh = new BEConnection(evo.dProp.ServerID, evo.dProp.ServerPort,
					debug);
			// If the connection fails, doQuit ends the process here, before the panel is built.
			connectHost();
		}
		// The navigation panel must exist before initPanel, which adds it at the bottom.
		navigation = ui.getNavigationPanel(model);
		// --- now i know all the sizes i need
		initPanel();
		pack();

		// Closing the window goes through doQuit, so modified values are still written.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
	}

	/*
	 * @see com.dorviza.dfs.grapholas.Models.ValueChangeListener#valueChanged(com.dorviza.dfs.grapholas.Models.
	 * ValueChangeEvent)
	 */
	public void valueChanged(ValueChangeEvent e) {
		// avoid recursively events
		if (model.ignoreEvents)
			return;
		// This extra switch can mute every value event, independent of the model's own flag.
		if (noEvents)
			return;
		Object o = e.getSource();
		// sm[1] quits and writes the output if modified. sm[0] exits without writing anything.
		if (o == model.sm[1]) {
			// quit
			doQuit();
		} else if (o == model.sm[0]) {
			// exit
			doExit();
		} else if (o == model.dm[0]) {
			double v = model.dm[0].getModelValue();
			model.selBoost.singlePower = v;
			// Both power fields are stored through the same storeNewValue(0) call.
			model.storeNewValue(0);
		} else if (o == model.dm[1]) {
			model.selBoost.groovePower = model.dm[1].getModelValue();
			model.storeNewValue(0);
		}
	}

	/**
	 * Sets the pane to wait.
	 * 
	 */
	public void setToWait() {
		Cursor cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(cu);
		pane.setCursor(cu);
	}

	/**
	 * Sets the pane to normal.
	 * 
	 */
	public void setToNormal() {
		Cursor cu = Cursor.getDefaultCursor();
		setCursor(cu);
		pane.setCursor(cu);
	}

	/**
	 * Connect host.
	 * 
	 * @return true, if successful
	 */
	private boolean connectHost() {
		boolean conect = false;
		connectionPending = false;
		// Uses the same timeout value, 3000 by default, for both timeout arguments.
		if (!sgh.connectHost(this, timeout, timeout)) {
			log.writeLog("UVTool: Not possible to connect to host:"
					+ sgh.address);
			conect = false;
			// doQuit calls System.exit, so false is never actually returned.
			doQuit();
		} else {
			log.writeLog("UVTool: connectHost: host=" + sgh.address);
			connectionPending = true;
			conect = true;
		}
		return conect;
	}

	/**
	 * Sets the and enable.
	 * 
	 * @param Co
	 *            the co
	 * @param wait
	 *            the wait
	 */
	private void setAndEnable(Component Co, boolean wait) {
		Cursor cu;
		if (wait)
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cu = Cursor.getDefaultCursor();
		Co.setCursor(cu);
		if (isVisible())
		{
		}
	}

	/**
	 * Sets the component to wait.
	 * 
	 * @param Co
	 *            the new to wait
	 */
	public void setToWait(Component Co) {
		setAndEnable(Co, true);
	}

	/**
	 * Sets the component to normal.
	 * 
	 * @param Co
	 *            the new to normal
	 */
	public void setToNormal(Component Co) {
		setAndEnable(Co, false);
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.
	 * ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		// Only bt triggers a send. It sends code 110 with an empty text.
		if (o == bt)
			sgh.sendInfo(Gravd_Commands.CMD_IPLIST, "");
	}

	/*
	 * @see com.dorviza.dfs.grapholas.Com.InfoListener#gotInfo(com.dorviza.dfs.grapholas.Com.
	 * ReadObject)
	 */
	public void gotInfo(ReadObject obj) {
		try {
			evH.gotInfo(obj);
		} catch (Exception e) {
			// Handler exceptions are printed and not rethrown, so the caller keeps receiving
			// messages.
			e.printStackTrace();
		}
	}

	/**
	 * Do quit.
	 * 
	 */
	public void doQuit() {
		// The profile output and the HTML page are written only when the model reports changes.
		if (model != null && model.modified) {
			dmodel.print(profile, selProfile);
			dmodel.printHTML(this.evo, this.evo.plates, true);
		}
		try {
			log.writeLog("------------> BoostEditor WAS CLOSED <---------------");
			log.closeLog();
		} catch (Exception e) {
		}
		// Runs after the log is closed, because doExit ends the JVM.
		doExit();
	}

	/**
	 * Do exit.
	 * 
	 */
	public void doExit() {
		dispose();
		// Ends the whole JVM, not just this frame.
		System.exit(0);
	}

	/**
	 * Do box.
	 * 
	 * @param text
	 *            the text
	 */
	public void doBox(String text) {
		String[] txt = new String[2];
		txt[0] = text;
		txt[1] = "Click on OK";
		// The box is built only for its side effect of showing the text.
		@SuppressWarnings("unused")
		Alarmbox ala = new Alarmbox(evo, this, txt, Alarmbox.ALARM);
	}

	/**
	 * Gets the unit double.
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return the unit double
	 */
	public String getUnitDouble(double val) {
		String t = "";
		// Values are held in mm. Millimetres show 3 decimals; other units are converted first and
		// show 4.
		if (evo.def.unit.equalsIgnoreCase("mm")) {
			t = Converter.formatDouble(val, 8, 3);
			t = t + " " + evo.def.unit;
		} else {
			t = Converter.formatDouble(Converter.mmToUnit(val, false), 8, 4);
			t = t + " " + evo.def.unit;
		}
		return t;
	}

	public static void main(String[] argv) {

		// Starts no editor; it only points the user to the plate list.
		JOptionPane
				.showMessageDialog(
						null,
						"Please change pixelboost values in the platelist !",
						"NO PIXELBOOST EDITOR", JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Do failed connection.
	 * 
	 * @param type
	 *            the type
	 */
	public void doFailedConnection(int type) {
		// Marks the connection lost before the message is shown.
		sgh.connectionLost();
		String[] txt = new String[4];
		// Type 0 selects message 33; any other type selects message 350.
		if (type == 0)
			txt[0] = evo.blang.getMessage(33);
		else
			txt[0] = evo.blang.getMessage(350);
		txt[1] = evo.blang.getMessage(34);
		txt[2] = evo.blang.getMessage(35);
		txt[3] = evo.blang.getMessage(36);
		@SuppressWarnings("unused")
		Alarmbox ala = new Alarmbox(evo, this, txt, Alarmbox.MESSAGE);
	}

	/*
	 * @see com.dorviza.dfs.grapholas.Tools.KeyInterface#processKey(java.awt.event.
	 * KeyEvent, boolean)
	 */
	public void processKey(KeyEvent e, boolean press) {
		int keyCode = e.getKeyCode();

		if (mgk.ctrl) {
			// Ctrl+Z undoes the last edit, then reselects the first boost of the affected mode.
			if (keyCode == KeyEvent.VK_Z) {
				Boost b = dmodel.doUndo(this);
				model.bModel.fireTableDataChanged();
				// Falls back to firstMode when there was nothing to undo.
				int vm = dmodel.firstMode;
				if (b != null)
					vm = b.misc;
				Boost def = dmodel.getFirstElement(vm);

				// -- selected mode
				if (def != null) {
					model.selBoost = def;
					model.setValues();
					// The first row is selected only when the table has more than one row.
					if (model.bModel.getRowCount() > 1)
						ui.second.setRowSelectionInterval(0, 0);
				} else
					model.setViewdata();
			}
		}
	}

	/**
	 * Inits the panel.
	 * 
	 */
	public void initPanel() {
		// lock is held while the content pane is replaced.
		lock = true;
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		p = ui.getUi();
		pane.add("North", p);
		pane.add("South", navigation);
		setContentPane(pane);
		lock = false;
		// Runs after lock is released, so the first selection is made on the finished panel.
		model.firstSelected(0);
	}
}

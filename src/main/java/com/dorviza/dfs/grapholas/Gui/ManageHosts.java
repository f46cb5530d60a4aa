/*
 * Modal dialog that lists the configured servers in a combo box and lets the user delete one, type
 * a new host name, test a connection and accept it into the list. The list is held in cdiConns as
 * MergeConnection objects loaded from the home folder, and selectedIndex, newSelected, State and
 * testOK together decide in setEnable which controls can be used. A test calls testHostConnection,
 * which starts a thread that animates a progress label, and then waits in a secondary event loop
 * until setStatus clears connectionPending. setStatus is reached either directly on a failed
 * connect or through gotInfo. On closing, if the list was edited and the user confirms, it is
 * saved back before the dialog is disposed.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Dialog to add, delete and test server hosts.
 */
public class ManageHosts extends JDialog implements FocusListener, ActionListener, Runnable, InfoListener {
	JFrame parent;
	Window wi;
	Helper hp;
	/**
	 * Length past which the progress text built in run starts over.
	 */
	public final int	MAX = 40;
	int w=200;
	int h=100;
	int x,y;
	int fontsize = 12;
	/**
	 * When true, doQuit only disposes the dialog; main sets it false so that quitting also ends
	 * the JVM.
	 */
	boolean child =	true;
	String SystemPath = null;
	String ClassPath, Home, User, Host;
	int	xgap = 5, min = 2, ygap = 5;
	String dummy = "                 ";
	boolean ignoreEvent;
	/**
	 * The animation thread; run keeps looping only while this still refers to it, so stop ends the
	 * loop by setting it to null.
	 */
	private volatile Thread connectThread = null;
	private MergeConnection mconn;

	/**
	 * One MergeConnection per host, in the same order as the combo items, so selectedIndex indexes
	 * both.
	 */
	Vector cdiConns;
	/**
	 * Test result per host; hosts loaded from file start at -1.
	 */
	int[] cdiStatus;

	JLabel la, la1, disp;
	JTextField tf;
	JComboBox ch;
	JButton delete, neu, test, accept, quit, cancel;
	JPanel pane;
	JBorderPanel body;
	boolean edit, State;
	/**
	 * Index into cdiConns and the combo box, or -1 when nothing is selected.
	 */
	int selectedIndex = -1;
	boolean newSelected = false;
	/**
	 * Result of the last test: 1 means untested, and setEnable enables accept only for 0 or values
	 * of 10 and above.
	 */
	int testOK = 1;
	String pg = "";
	/**
	 * Milliseconds between two progress dots in run.
	 */
	int timeconstant = 330;
	String newHost = "";
	int newPort = Gravd_Commands.DEFPORT;
	GuiMain gui;
	/**
	 * Set before a connect attempt and cleared by setStatus; doTest waits until it is false.
	 */
	volatile boolean connectionPending = true;
	/**
	 * Status passed to the last setStatus call, read by doTest once the wait ends.
	 */
	int returnStatus = -1;
	EnvironmentObject evo;
	
	// no-arg Konstruktor
	public ManageHosts() {
		this(standalone(), 0);
	}
	
	// Konstruktor mit Index
	public ManageHosts(int ind) {
		this(standalone(), ind);
	}

	// Without a parent window the settings come from a GuiMain on the environment of the HOME
	// property, as main builds it.
	private static GuiMain standalone() {
		EnvironmentObject evo = new EnvironmentObject((String) null);
		evo.init();
		return new GuiMain(evo);
	}

	// Konstruktor mit Window
	public ManageHosts(JFrame dw) {
		this(dw, 0);
	}

	/*
	* Constructor
	* parameters: JFrame parent Window, index of the selected host
	*/
	public ManageHosts(JFrame dw, int ind) {
		// dw must be a GuiMain, because its environment supplies the texts, colours and server
		// list; any other JFrame fails this cast.
		super(dw,((GuiMain) dw).evo.blang.getText(945),true);
		this.parent =		dw;
		this.selectedIndex=	ind;
		Point	p =					new Point(0,0);
		edit = false;
		xgap = 10;
		ygap = 6;
		min = 2;
		this.gui = (GuiMain)parent;
		evo = gui.evo;
		child =		true;
		GetSystemPath	gsp =		evo.gsp;
		this.SystemPath =	gsp.getSystemPath();
		this.ClassPath =		gsp.getClassPath();
		this.Home =			gsp.getHome();
		this.User =			gsp.getUser();
		this.Host =			gsp.getHost();
		
		setFont(new Font("Helvetica", Font.PLAIN, fontsize));
		// Replaces the title that was passed to super just above.
		super.setTitle(evo.blang.getText(307));
		
		hp = new Helper(this, ((GuiMain)parent).evo.glf, evo.def.aHelpDelay, false);

		// Must run before getBody, because addChoice fills the combo box from cdiConns.
		initHosts();
		
		pane = new JPanel();
		if(gui.evo.glf.setColors) {
			pane.setBackground(	gui.evo.glf.bg );
			pane.setForeground(	gui.evo.glf.fg );
		}
		pane.setLayout(new BorderLayout());
		body = getBody();
		pane.add("North", body);
		getContentPane().add(pane);
		setEnable( true );
		pack();

		// Closing the window goes through the same save inquiry as the quit button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				 doQuitWithInquire();
			}
		});
		
	gui.evo.setNewLocation(parent,	this);
	}

	/**
	 * Turns each GServer read from the home folder into a MergeConnection that keeps its alias,
	 * and marks its status as -1.
	 */
	private void initHosts() {
		MainMethods	mm =	new MainMethods();
		Vector	srv =	mm.getServers(evo, gui.evo.Home + File.separator);
		if ((srv == null) || (srv.size() <= 0)) System.out.println("No servers found !");
		// A null result becomes an empty vector, so the status array gets length 0 and the loop
		// below does nothing.
		if (srv == null) srv = new Vector();
		cdiConns = new Vector();
		cdiStatus = new int[srv.size()];
		
			for (int n= 0; n < srv.size(); n++) {
				GServer g = (GServer) srv.elementAt(n);
				MergeConnection mc = new MergeConnection(gui.pme, g.getHost(), g.getPort(), gui.debug, gui.evo.dProp.enableRetry, g.getAlias());
				cdiConns.addElement(mc);
				cdiStatus[n] =	-1;
			}
	}

	/****************************************************************************
	**Description: builds the panel with the host list and the buttons
	*****************************************************************************/
	private JBorderPanel	getBody () {
		// Grid cells: the label at (0,0); the combo and delete in row 1; la1 at (1,2); new, text
		// field and test in row 3; accept, cancel and quit in row 4; the progress label at (0,6).
		JBorderPanel pb =	new JBorderPanel();
		GridBagLayout	gridbag =	new GridBagLayout();
		GridBagConstraints	c =	new GridBagConstraints();

		pb.setLayout(gridbag);
		c.fill =		GridBagConstraints.BOTH;
		c.weightx =		1.0;
		c.weighty =		1.0;
		c.gridwidth =	1;
		c.gridheight =	1;
		c.gridwidth =	1;
		Insets	left = new Insets(ygap,xgap,min,0);
		Insets	rig	=	new	Insets(ygap,xgap,min,xgap);

		int	row	=	0;
		c.gridx =	0;
		c.gridy =	row;
		la =		new	JLabel(evo.blang.getText(238));
		gridbag.setConstraints(la, c);
		pb.add(la);

		c.gridx =	0;
		c.gridy =	row+1;
		c.insets =	rig;
		ch =		new	JComboBox();
		addChoice(ch);
		gridbag.setConstraints(ch, c);
		pb.add(ch);
		ch.addActionListener(this);

		c.gridx =	1;
		c.gridy =	row+1;
		delete =	new	JButton(evo.blang.getText(136));
		gridbag.setConstraints(delete, c);
		pb.add(delete);
		delete.addActionListener(this);
		delete.addMouseListener(new OHMouse(hp,	evo.blang.getHelp(191)));

		row +=	2;
		c.gridx =	0;
		c.gridy =	row +1;
		neu =		new	JButton(evo.blang.getText(193));
		gridbag.setConstraints(neu, c);
		pb.add(neu);
		neu.addActionListener(this);
		neu.addMouseListener(new OHMouse(hp,	evo.blang.getHelp(192)));
		// Initial enabled states follow newSelected; setEnable refreshes them after each action.
		neu.setEnabled(!newSelected);

		c.gridx =	1;
		c.gridy =	row;
		la1 =	new	JLabel(evo.blang.getText(238));
		gridbag.setConstraints(la1, c);
		pb.add(la1);

		c.gridx =	1;
		c.gridy =	row+1;
		tf =	new	JTextField("",20);
		tf.addActionListener(this);
		c.insets =	left;
		gridbag.setConstraints(tf, c);
		pb.add(tf);
		tf.setEnabled(newSelected);
		la1.setEnabled(newSelected);

		c.gridx =	2;
		c.gridy =	row +1;
		test =	new	JButton(evo.blang.getText(283));
		gridbag.setConstraints(test, c);
		pb.add(test);
		test.addActionListener(this);
		test.addMouseListener(new OHMouse(hp,	evo.blang.getHelp(195)));

		row +=	2;
		c.gridx =	0;
		c.gridy =	row;
		accept =	new	JButton(evo.blang.getText(194));
		gridbag.setConstraints(accept, c);
		pb.add(accept);
		accept.addActionListener(this);
		accept.addMouseListener(new OHMouse(hp,	evo.blang.getHelp(193)));

		c.gridx =	1;
		c.gridy =	row;
		cancel =	new	JButton(evo.blang.getText(19));
		gridbag.setConstraints(cancel, c);
		pb.add(cancel);
		cancel.addActionListener(this);
		cancel.addMouseListener(new OHMouse(hp,	evo.blang.getText(19)));

		c.gridx =	2;
		c.gridy =	row;
		quit =	new	JButton(evo.blang.getText(6));
		gridbag.setConstraints(quit, c);
		pb.add(quit);
		quit.addActionListener(this);
		quit.addMouseListener(new OHMouse(hp,	evo.blang.getHelp(194)));

		c.gridx =	0;
		c.gridy =	row+2;
		disp =	new	JLabel(dummy);
		gridbag.setConstraints(disp, c);
		pb.add(disp);

		if(gui.evo.glf.setColors) {
			quit.setBackground(	gui.evo.glf.btbg );
			cancel.setBackground(	gui.evo.glf.btbg );
			accept.setBackground(	gui.evo.glf.btbg );
			test.setBackground(	gui.evo.glf.btbg );
			tf.setBackground(gui.evo.glf.tbg);
			neu.setBackground(	gui.evo.glf.btbg );
			delete.setBackground(	gui.evo.glf.btbg );
			ch.setBackground(	gui.evo.glf.cbg );
			pb.setBackground(gui.evo.glf.bg);
		}
		return	pb;
	}

	public void	addChoice(JComboBox c) {
		// removeAllItems and addItem fire action events, and this flag stops actionPerformed from
		// overwriting selectedIndex while the list is rebuilt.
		ignoreEvent = true;
		c.removeAllItems();
		for (int n = 0; n < cdiConns.size(); n++) {
			MergeConnection mc = (MergeConnection) cdiConns.elementAt(n);
			c.addItem(mc.address);
		}
		// With an empty list or no selection the combo is disabled instead of given an invalid
		// index.
		if((cdiConns.size() > 0) && (selectedIndex >= 0)) {
			c.setSelectedIndex(selectedIndex);
			c.setEnabled(true);
		} else c.setEnabled(false);
		ignoreEvent = false;
	}

	/**
	 * Selects the entry whose address equals ho; if several match, the last one wins, and with
	 * none the combo is disabled.
	 */
	public	void setSelectedItem(String	ho) {
		selectedIndex =	-1;
		for	(int n=	0; n <	cdiConns.size();	n++) {
			MergeConnection mc = (MergeConnection) cdiConns.elementAt(n);
			if (mc.address.equals(ho)) {
				selectedIndex =	n;
				ch.setSelectedIndex(selectedIndex);
				ch.setEnabled(true);
				}
			}
		if (selectedIndex < 0) ch.setEnabled(false);
	}

	public	void doDeleteHost () {
		if (selectedIndex >= 0) {
			cdiConns.removeElementAt(selectedIndex);
			// The selection moves to the previous entry, e.g. deleting index 2 of 3 selects 1,
			// while deleting index 0 leaves -1 and addChoice then disables the combo.
			selectedIndex--;
			addChoice(ch);
			edit = true;
		}
	}

	public void setEnable(boolean st) {
		tf.setEnabled( st & newSelected );
		la1.setEnabled( st & newSelected );
		quit.setEnabled( st );
		neu.setEnabled( st & (!newSelected) );
		delete.setEnabled( st & (!newSelected) & (selectedIndex >= 0) );
		// ena is true for an untested-free state: testOK 0, or 10 plus a status, which doTest
		// returns when the user does not confirm a refused or permission dialog.
		boolean ena = (testOK == 0) || (testOK >= 10);
		accept.setEnabled( st & newSelected & ena );
		// Test is allowed for a selected existing host outside add mode, or in add mode once State
		// shows that a typed name passed checkInput.
		test.setEnabled( st & ((selectedIndex >= 0) & (!newSelected) | newSelected & State) );
		cancel.setEnabled( st & newSelected );
	}

	public int doTest(MergeConnection mc) {
			// This local shadows the field; callers store the returned value themselves.
			int testOK = 0;
			testHostConnection(mc);
			// Polls every 100 ms until setStatus() clears connectionPending, either straight from
			// testHostConnection() or later from gotInfo(); the events are dispatched meanwhile.
			if (connectionPending) {
				// The secondary loop keeps the event queue dispatching while this method blocks,
				// so the progress label repaints and the connection callback can still run.
				final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				Timer poll = new Timer(100, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!connectionPending) loop.exit();
					}
				});
				poll.start();
				loop.enter();
				poll.stop();
			}
			// The returned value is the raw status, or 10 plus the status when a refused or
			// permission box is not confirmed.
			int exit = returnStatus;
			testOK = exit;
			String id = mc.address;
			// No route gives an alarm only, refused and permission ask for confirmation, and every
			// other status shows message 185.
			if (exit == Connection.NOROUTETOHOST) {
				String[] txt =	new String[2];
				txt[0] =	evo.blang.getMessage(182) + id;
				new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			} else if (exit == Connection.REFUSED) {
				String[] txt =	new String[2];
				txt[0] =	evo.blang.getMessage(183) + " " + id;
				txt[1] =	evo.blang.getMessage(184);
				String[] butt =	new String[2];
				butt[0] =	evo.blang.getText(308);
				butt[1] =	evo.blang.getText(309);
				Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION, butt);
				if (!al.OK) testOK = 10+exit;
			} else if (exit == Connection.PERMISSION) {
				String[] txt =	new String[3];
				txt[0] =	evo.blang.getMessage(351) + " " + id;
				txt[1] =	evo.blang.getMessage(352);
				txt[2] =	evo.blang.getMessage(184);
				String[] butt =	new String[2];
				butt[0] =	evo.blang.getText(308);
				butt[1] =	evo.blang.getText(309);
				Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION, butt);
				if (!al.OK) testOK = 10+exit;
			} else {
				String[] txt =	new String[2];
				txt[0] =	evo.blang.getMessage(185) + id;
				new Alarmbox(evo, parent, txt, Alarmbox.MESSAGE);
			}
		return testOK;
	}
		
	/*
	* user pressed a button, changed the selection or entered a host
	* parameters: e an ActionEvent
	*/
	public void	actionPerformed(ActionEvent e) {
		// Each branch changes the mode flags, and setEnable at the end updates the controls for
		// every source.
		if (e.getSource() == quit) {
			doQuitWithInquire();
		} else if (e.getSource() == ch) {
			// Ignored while addChoice rebuilds the list, so a programmatic selection does not
			// replace selectedIndex.
			if (!ignoreEvent) selectedIndex =	ch.getSelectedIndex();
			setEnable( true );
		} else if (e.getSource() == neu) {
			// Enters add mode; testOK 1 keeps accept disabled until a test sets it again.
			newHost = null;
			newSelected =	true;
			testOK =	1;
			State =		false;
		} else if (e.getSource() == delete) {
			doDeleteHost();
		} else if (e.getSource() == accept) {
			addElement(newHost, testOK);
			// The new host is appended last, so the selection moves to the end of the list.
			selectedIndex =	cdiConns.size()-1;
			addChoice(ch);
			newSelected =	false;
			edit = true;
		} else if (e.getSource() == test) {
			MergeConnection mc = null;
			// Outside add mode the selected stored host is tested; in add mode a temporary
			// connection to the typed name is tested.
			if(!newSelected) mc = (MergeConnection)cdiConns.elementAt(selectedIndex); 
			else mc = new MergeConnection(gui.pme, newHost, newPort, gui.debug, gui.evo.dProp.enableRetry, "");
			testOK =	doTest(mc);
		} else if (e.getSource() == cancel) {
			newSelected =	false;
			newHost =	null;
			testOK =	1;
			State =		false;
		} else		if (e.getSource() == tf) {
			// tf text field: set new value
			checkInput(tf);
		} 
		setEnable( true );
	}

	private	void	addElement(String newHost, int ok) {
			// Uses the field this.newHost, not the parameter, which the caller passes with the
			// same value.
			MergeConnection mc = new MergeConnection(gui.pme, this.newHost, newPort, gui.debug, gui.evo.dProp.enableRetry, "");
			cdiConns.addElement(mc);
			int[] newst = new int[cdiConns.size() + 1];
			int n = 0;
			// Copies the old statuses and stores ok right after them, at index cdiStatus.length.
			for (n = 0; n < cdiStatus.length; n++)	newst[n] = cdiStatus[n];
			newst[n] = ok;
			cdiStatus = newst;
	}

	/**
	 * User has gained focus on text field
	 * @param e the focus event
	 */
	public void focusGained(FocusEvent e) {
		((JTextField)e.getSource()).selectAll();
	}

	/**
	 * User has lost focus on text field; lets check the input
	 * @param e the focus event
	 */
	public void focusLost(FocusEvent e) {
		// Only the host field is checked when focus leaves it.
		if(e.getSource() == tf) checkInput((JTextField)e.getSource());
	}

	private	void checkInput(JTextField tfi) throws NumberFormatException {
		String	sTmp = "";
		boolean	tst = false;
		int		elcode = -1;
		// elcode 1 marks the host field; other fields leave elcode -1, and neither switch does
		// anything for them.
		if	(tfi ==	tf)	elcode = 1;

		switch	(elcode)	{
			case 1:
				// Saves the previous name so that a rejected entry can be restored.
				sTmp =	newHost;
				break;
		}
		try	{
			switch	(elcode) {
				case 1:
					newHost = tfi.getText();
					// Empty text is rejected by throwing, which restores the saved name in the
					// handler.
					if (	newHost.length() <= 0 	) throw new	NumberFormatException();
					break;
			}
			tst	=	true;
		}
		catch	(NumberFormatException e)	{
			switch	(elcode) {
				case 1:
					newHost = sTmp;
					break;
			}
			tst	=	false;
		}
		tfi.setText(newHost);
		// The field shows the accepted or restored name either way, but only a non-empty name goes
		// on to lookup and test.
		if (!tst) return;
		setToWait( true );
		MainMethods mm = new MainMethods();
		// A null address means the name did not resolve; the user gets an alarm and the wait
		// cursor is reset.
		byte[] nraw = mm.getRawIP(newHost);
		System.out.println("ManageHosts.checkInput: get the inet-adrr:");
		if (nraw == null) {
			String[]	txt =	new	String[2];
			txt[0] =	evo.blang.getMessage(182) + newHost;
			new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			setToWait( false );
			return;
		}
		if(!mm.isDuplicate(newHost, cdiConns)) {
			// Marks that a valid name was entered, which makes the test button usable in add mode.
			State = State | tst;
			System.out.println("ManageHosts.checkInput: now get a new Host: "+newHost);
			MergeConnection mc = new MergeConnection(gui.pme, newHost, newPort, gui.debug, gui.evo.dProp.enableRetry, "");
			System.out.println("ManageHosts.checkInput: now test the new Host.");
			testOK = doTest(mc);
		} else {
			System.out.println("Duplicate Host, try again!");		
			String[] txt =	new String[2];
			txt[0] =	newHost +" "+evo.blang.getMessage(207);
			new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
		}		
		setToWait( false );
	}

	private void	testHostConnection(MergeConnection mc) {
		// The animation starts first so it runs during the connect, and setStatus stops it again.
		start();				
		mconn =	mc;
		int	status	= 0;
		// Set before connectHost, because the connection may report through gotInfo, which only
		// acts while this is true.
		connectionPending =	true;
		mconn.init(gui.evo.User, 22, VersionInfo.getMaxUiVersion(), gui.evo.dProp.disableVersionCheck, gui.evo.hasPreMount);
		// A false return means the connect failed at once, so its status is recorded directly
		// without waiting for a callback.
		if (!mconn.connectHost(this, gui.evo.dProp.netTimeout, gui.evo.dProp.netTimeout)) {
			status = mconn.getStatus();
			setStatus(status);
		}
	}

	public	void gotInfo(ReadObject obj) {
			int	status =	Connection.UNKNOWN;
			// Only the first reply during a pending test counts; ERR_PERM maps to PERMISSION and
			// any other code to ALIVE.
			if (connectionPending) {
				if (obj.getCode() == Gravd_Commands.ERR_PERM) status = Connection.PERMISSION;
				else status = Connection.ALIVE;
				setStatus(status);
			}
	}

	public void	setStatus(int	status) {
		System.out.println("ManageHosts().setStatus() on "+mconn.address+" status="+status);
		returnStatus = status;
		// Records the result, then drops the test connection, clears the label and ends the
		// animation; clearing connectionPending releases doTest's loop.
		mconn.connectionLost();
		if(disp != null) disp.setText("");
		connectionPending =	false;
		stop();
	}
	
	private	void doQuitWithInquire () {
		String[] txt =	new String[2];
		txt[0] =	evo.blang.getMessage(180);
		txt[1] =	evo.blang.getMessage(128);
		Alarmbox al;
		// The save question is only asked when a host was added or deleted.
		if (edit) {
			al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);
			if (al.OK) new MainMethods().saveServers(gui, gui.evo.Home	+ File.separator, gui.evo.blang.getMessage(181), cdiConns);
		}
		doQuit();
	}

	private void setToWait(boolean wait) {
		Cursor	cu;
		if (wait)	{
	      cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
	      cu = Cursor.getDefaultCursor();
		}
		// The wait cursor goes on each component, and the dialog and its controls are disabled
		// until the cursor is reset.
		setCursor(cu);
		pane.setCursor(cu);
		body.setCursor(cu);
		tf.setCursor(cu);
		la1.setCursor(cu);
		quit.setCursor(cu);
		neu.setCursor(cu);
		delete.setCursor(cu);
		accept.setCursor(cu);
		test.setCursor(cu);
		cancel.setCursor(cu);
		setEnabled(!wait);
		pane.setEnabled(!wait);
		setEnable( !wait );
	}

	private	void	doQuit () {
		if(child) super.dispose();
		else	{		
			super.dispose();
			System.exit(0);
		}
	}
	
  /****************************************************************************
   **Description: Starts a Thread
   *****************************************************************************/

  public void	start() {
	// Each start begins the progress text from the beginning.
	pg =	"Try to connect .";
    try	{
		// An existing thread is reused; Thread.start throws IllegalThreadStateException for a
		// thread already started, and the handler then calls start again.
		if	(connectThread	==	null)	{
	  	connectThread =	new	Thread(this, " test connection");
		}
		if	(connectThread	!=	null)	{
	  	connectThread.start();
		}
    }
    catch	(IllegalThreadStateException ex)	{
	  start();
    }
  }

  /****************************************************************************
   **Description: Tells	the	Thread to stop
   *****************************************************************************/

  public void	stop() {
	System.out.println("ManageHost: stopping");
	if		(disp	!= null)	disp.setText("");
	// run notices the change after its current sleep and ends.
	connectThread =	null;
  }
  
	/*
	* animates the progress text while a connection is tested
	*/
	public void run()	{
		Thread thisThread = Thread.currentThread();
		// Every 330 ms two characters are added, so "Try to connect ." of 16 characters reaches 42
		// after 13 ticks, passes MAX of 40 and starts over.
		while	(connectThread ==	thisThread) {
			try	{
				Thread.sleep(timeconstant);
			}
			catch (InterruptedException	e) {}
			pg =	pg + " .";
			if (pg.length()	> MAX)	{
	  			pg =	"Try to connect .";
			}
			if (disp !=	null)	disp.setText(pg);
		}
	}

	public static void	main(String[] args)	{
		// The dialog takes its settings from the GuiMain it is given, so main builds one on the
		// environment of the home folder (first argument, else the HOME property).
		EnvironmentObject evo = new EnvironmentObject(args.length > 0 ? args[0] : null);
		evo.init();
		GuiMain f = new GuiMain(evo);
		
		ManageHosts	lb = new ManageHosts(f, 0);
		// As a standalone program, quitting also ends the JVM.
		lb.child = false;
		lb.pack();
		lb.setVisible(true);
	}
	
}

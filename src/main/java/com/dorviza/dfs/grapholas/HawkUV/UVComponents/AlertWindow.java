/*
 * Shows a borderless alert window next to its parent frame, with a blinking warning icon on the
 * left, one label per text line on the right and an optional row of buttons at the bottom. The
 * constructor builds the content with getPanel, places, packs and shows the window, and starts a
 * timer whose Blink task flips the icon's visibility every second. A button press goes through
 * actionPerformed to fireStateChanged, which sends every registered StateChangeListener an event
 * carrying the caller's who value and the pressed button's index. dispose stops the timer.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class AlertWindow extends JWindow implements ActionListener {
	JFrame parent;
	Image im[];
	/**
	 * Resource names handed to Converter.loadResourceImages; the image at index 0 becomes the
	 * icon.
	 */
	String images[] = { "warn.gif" };

	String button[] = null;
	JLabel icon;
	java.util.Timer timer;
	/**
	 * Current icon visibility, flipped by Blink on every tick.
	 */
	boolean vis = true;
	public boolean OK = false;
	/**
	 * Index of the last pressed button, -1 until one is pressed.
	 */
	int selBt = -1;
	/**
	 * Caller-chosen id copied into each event's misc, so one listener can tell several alert
	 * windows apart.
	 */
	int who;
	JButton bt[];
	StateModel dm;
	boolean debug;

	protected Vector<StateChangeListener> enableListenerArray = new Vector<StateChangeListener>();
	private static final long serialVersionUID = 97866773L;

	public AlertWindow(JFrame e, String title, String[] button, String text[],
			int who, StateChangeListener l, boolean debug) {
		super(e);
		this.debug = debug;
		this.who = who;
		// A null listener is skipped, so presses reach only listeners added later through
		// addStateListener.
		if (l != null)
			this.addStateListener(l);
		this.button = button;
		this.parent = e;

		im = Converter.loadResourceImages(this.parent, images);
		icon = new JLabel(new ImageIcon(im[0]));

		getContentPane().add(getPanel(text));

		// Fallback position, kept when the parent is not on screen and getLocationOnScreen throws,
		// since the catch block leaves loc unchanged.
		Point loc = new Point(500, 100);

		try {
			Point p = e.getLocationOnScreen();
			Dimension d = e.getSize();
			Point center = new Point(p.x + d.width / 2, p.y + d.height / 2);

			// find center of parent
			loc.x = center.x - 220;
			// The fixed offsets place the top-left corner up and left of the parent's centre. For
			// example, a 1024x768 parent at 0,0 has its centre at 512,384, which puts the window
			// at 292,324.
			loc.y = center.y - 60;
		} catch (Exception ex) {

		}

		setLocation(loc.x, loc.y);
		pack();

		timer = new java.util.Timer();
		// The first tick comes after 1 s and then one every 1 s, so the icon is shown for a second
		// and then hidden for a second.
		timer.schedule(new Blink(), 1000, 1000);

		setVisible(true);
	}

	private JComponent getPanel(String[] text) {

		int maxR = text.length;
		String rs = "";

		for (int n = 0; n < maxR; n++) {
			// Each text line gets a preferred-height row followed by a 2dlu gap row. Three lines
			// give "p, 2dlu,p, 2dlu,p, 2dlu".
			rs += "p, 2dlu";
			if (n < maxR - 1)
				rs += ",";
		}
		FormLayout layout = null;

		// Only column 3 holds labels, so the text is left-aligned after a 10dlu gap.
		layout = new FormLayout("R:pref, 10dlu, L:pref", rs);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		// Labels go on the odd rows 1, 3, 5 and so on, skipping the gap rows between them.
		int row = 1;

		for (int n = 0; n < maxR; n++) {
			builder.add(new JLabel(text[n]), cc.xy(3, row));
			row += 2;
		}

		JComponent co = builder.getPanel();

		JPanel pa = new JPanel();
		pa.setLayout(new BorderLayout());
		pa.add("West", icon);
		pa.add("East", co);

		if (button != null) {
			bt = new JButton[button.length];
			for (int n = 0; n < button.length; n++) {
				bt[n] = new JButton(button[n]);
				bt[n].addActionListener(this);
			}
		}

		// bt stays null when no button names were given, and then no South panel is added.
		if (bt != null) {
			JPanel pb = new JPanel();
			for (int n = 0; n < button.length; n++)
				pb.add(bt[n]);

			pa.add("South", pb);
		}

		int gap = 30;
		Border bdr = BorderFactory.createCompoundBorder(BorderFactory
				.createLineBorder(Color.black, 1), BorderFactory
				.createEmptyBorder(gap, gap, gap, gap));

		pa.setBorder(bdr);

		return pa;
	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by identity, and the array index is reported as the button number.
		for (int n = 0; n < bt.length; n++) {
			if (e.getSource() == bt[n]) {
				selBt = n;

				fireStateChanged(selBt, who);
			}
		}
	}

	/**
	 * The blink timer ends with the window, so its thread does not outlive it.
	 */
	public void dispose() {
		timer.cancel();
		super.dispose();
	}

	class Blink extends TimerTask {

		public void run() {

			vis = !vis;
			icon.setVisible(vis);
		}
	}

	public void addStateListener(StateChangeListener l) {
		this.enableListenerArray.addElement(l);
	}

	/**
	 * A new event is built for each listener, with misc set to who and misc2 set to the button
	 * index. Listeners run in the order they were added, on the calling thread.
	 */
	public void fireStateChanged(int bt, int who) {
		for (int i = 0; i < this.enableListenerArray.size(); i++) {

			StateChangeListener l = this.enableListenerArray.elementAt(i);
			StateChangeEvent ev = new StateChangeEvent(this);
			ev.misc = who;
			ev.misc2 = bt;
			l.stateChanged(ev);
		}
	}

	public static void main(String[] args) {
		JFrame j = new JFrame();
		String[] tT = { "1.Zeile ist kurz", "2. Zeile ist auch kurz", "",
				"4.Zeile  ist laaaaaaaaaaaaaang" };
		String[] text = { "OK", "Cancel" };

		new AlertWindow(j, "test window", text, tT, 0, null,
				true);
	}
}

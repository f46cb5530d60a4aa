/*
 * Shows an undecorated window over a JFrame, with a blinking warning icon left of the given text
 * lines and, when a button caption is given, a button that sets OK to false and closes the window.
 * The constructor builds the panel, places the window near the owner's centre, starts a one-second
 * blink timer and shows the window at once. dispose stops that timer.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class PopUp extends JWindow {
	Object parent;

	Image[] im;
	String[] images = { "warn.gif" };

	String button = null;
	JLabel icon;
	Timer timer;
	boolean vis = true;

	public boolean OK = false;
	private static final long serialVersionUID = 97866773L;

	public PopUp(Object dw, String title, String button, String[] text,
			Dimension parnt) {
		// dw must be a JFrame, or this cast throws ClassCastException; parnt only sizes the
		// fallback when the owner's screen position cannot be read.
		super((JFrame) dw);
		this.button = button;
		parent = dw;

		im = Converter.loadResourceImages((Frame) parent, images);
		icon = new JLabel(new ImageIcon(im[0]));
		getContentPane().add(getPanel(text));
		Dimension d = new Dimension(parnt.width, parnt.height);
		Point p = new Point(0, 0);
		try {
			p = ((JFrame) dw).getLocationOnScreen();
			d = ((JFrame) dw).getSize();
		} catch (Exception e) {
		}
		// The fixed 140/60 shift is applied before pack, so the window lands near the centre
		// whatever its packed size.
		Point center = new Point(p.x + d.width / 2, p.y + d.height / 2);
		Point loc = new Point(0, 0);
		loc.x = center.x - 140;
		loc.y = center.y - 60;
		setLocation(loc.x, loc.y);
		
		pack();
		timer = new Timer();
		// java.util.Timer runs Blink on its own thread, first after 1000 ms and then every 1000
		// ms.
		timer.schedule(new Blink(), 1000, 1000);
		setVisible(true);
	}

	private JComponent getPanel(String[] text) {
		// One "p, 2dlu" pair per text line, joined by commas: three lines give six rows, and the
		// labels go into rows 1, 3 and 5 of the third column.
		int maxR = text.length;
		String rs = "";
		for (int n = 0; n < maxR; n++) {
			rs += "p, 2dlu";
			if (n < maxR - 1)
				rs += ",";
		}
		FormLayout layout = null;

		layout = new FormLayout("R:pref, 10dlu, L:pref", rs);
		
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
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

		JButton bt = null;
		if (button != null) {
			bt = new JButton(button);
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OK = false;
					dispose();
				}
			});
		}
		if (bt != null) {
			JPanel pb = new JPanel();
			pb.add(bt);
			pa.add("South", pb);
		}

		int gap = 30;
		Border bdr = BorderFactory.createCompoundBorder(BorderFactory
				.createLineBorder(Color.black, 1), BorderFactory
				.createEmptyBorder(gap, gap, gap, gap));
		pa.setBorder(bdr);
		return pa;
	}

	/**
	 * The blink timer ends with the window, so its thread does not outlive it.
	 */
	public void dispose() {
		timer.cancel();
		super.dispose();
	}

	/**
	 * Flips the icon's visibility each tick, so it is shown for one second and hidden for the
	 * next.
	 */
	class Blink extends TimerTask {
		public void run() {
			vis = !vis;
			icon.setVisible(vis);
		}
	}
	
	public static void main(final String[] args) {
		JFrame j = new JFrame();
		// The empty third entry still takes a row and shows as a blank line.
		String[] tT = { "1.Zeile ist kurz", "2. Zeile ist auch kurz", "",
				"4.Zeile  ist laaaaaaaaaaaaaang" };
		new PopUp(j, "test window", "Quit", tT, new Dimension(1366, 800));
	}
}

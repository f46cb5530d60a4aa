/*
 * Shows a small non-modal splash dialog, centred on the screen, with the version text on a
 * coloured panel and a wait cursor. Its size is fixed at w by h through getMinimumSize and
 * getPreferredSize, and paint adds a one-pixel black frame. When allowClick is set, any mouse
 * press or key event on the dialog or its panel closes it through doQuit; otherwise the dialog has
 * no listener that closes it.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//------------------------------------------------------------
public class StartIntro extends JDialog implements KeyListener {

	int w = 250;
	int h = 80;
	String version;
	String copyright = null;
	String title = null;
	String about[];
	String grapholas = "Grapholas";
	String registered ="\u00ae";

	private JPanel pa;
	Font font;
	Color grapholasnt_green = new Color(49, 156, 98);
	Color esko_blue = new Color(0, 61, 71);
	Color esko_dark_green = new Color(158, 189, 13);
	Color esko_green = new Color(148, 217, 0);
	Color esko_dark_grey = new Color(47, 60, 64);
	Color esko_light_grey = new Color(172, 172, 172);

	boolean allowClick = true;

	// ---------------------------------------------------------
	public StartIntro(JFrame dw, GLF glf, String version, boolean allowClick) {
		// Non-modal, so the constructor returns and the caller keeps running while the splash is
		// shown.
		super(dw, " ", false);


		font = new Font("Helvetica", Font.PLAIN, 14);
		this.allowClick = allowClick;
		this.version = version;

		this.setFont(font);
		
		JPanel pane;
		pane = new JPanel();
		
		pane.setPreferredSize(new Dimension(w, h));

		pane.setBackground(esko_dark_green);
		pane.setBackground(esko_dark_green);
		JLabel label = null;
		
		label = new JLabel(version);

		label.setFont(font);
		label.setBackground(esko_dark_green);
			pane.add(label);

		getContentPane().add(pane);

		// set wait cursor
		Cursor cu;
		cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		this.setCursor(cu);
		pane.setCursor(cu);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on w and h rather than the packed size; on a 1920x1080 screen the corner lands
		// at 835, 500.
		super.setLocation((d.width - w) / 2, (d.height - h) / 2);
		pack();

		MyMouseListener mml = new MyMouseListener();
		if (allowClick) {
			addMouseListener(mml);
			addKeyListener(this);
			pane.addMouseListener(mml);
			pane.addKeyListener(this);
		}
		pack();
	}

	public void paint(Graphics g) {
		super.paint(g);
		
		g.setColor(Color.black);
		// w - 1 and h - 1 keep the frame inside the w by h area.
		g.drawRect(0, 0, w - 1, h - 1);
	}

	class MyMouseListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() >= 1) {
				doQuit();
			}
			super.mousePressed(e);
		}
	}

	// ----------------------------------------------
	public void doQuit() {
		setVisible(false);
		dispose();
	}

	public void keyTyped(KeyEvent e) {
		doQuit();
	}

	public void keyPressed(KeyEvent e) {
		// All three key callbacks close the dialog, so the first key event of a keystroke ends the
		// splash.
		doQuit();
	}

	public void keyReleased(KeyEvent e) {
		doQuit();
	}
	// ----------------------------------------------------------

	// ////////////////////////////////////////////////////////////////////
	// //////////////////////////////
	public Dimension getMinimumSize() {
		return new Dimension(w, h);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}

/*
 * Shows a modal dialog holding a JobDisplay filled for one job and selection, and closes it on the
 * first mouse press or any key event that reaches the dialog, its panel or the display.
 */
package com.dorviza.dfs.grapholas.Motor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class JobPopup extends JDialog implements KeyListener {
	int w = 200, h = 100;
	private JPanel pane;
	Font font;

	Color grapholasnt_green = new Color(49, 156, 98);
	Color esko_blue = new Color(0, 61, 71);
	Color esko_dark_green = new Color(158, 189, 13);
	Color esko_green = new Color(148, 217, 0);
	Color esko_dark_grey = new Color(47, 60, 64);
	Color esko_light_grey = new Color(172, 172, 172);

	public JobPopup(MotorDialog dw, Jobs.Job job, int sel) {
		super(dw, dw.evo.blang.getText(788), true);
		setFont(font);

		pane = new JPanel();
		pane.setBackground(dw.evo.glf.bg);
		JobDisplay jd = new JobDisplay(dw, true);
		jd.updateValues(job, sel);
		pane.add(jd);
		jd.addKeyListener(this);
		jd.addMouseListener(new MyMouseListener());
		getContentPane().add(pane);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the preset w and h because pack has not run yet, so a 1920x1080 screen
		// gives (860, 490) whatever the packed size.
		super.setLocation((d.width - w) / 2, (d.height - h) / 2);
		pack();

		MyMouseListener mml = new MyMouseListener();

		addMouseListener(mml);

		addKeyListener(this);

		pane.addMouseListener(mml);

		pane.addKeyListener(this);

		// Blocks here until doQuit disposes the dialog, because the dialog is modal.
		setVisible(true);
	}

	/**
	 * One shared handler that dismisses the popup on any press.
	 */
	class MyMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() >= 1) {
				doQuit();
			}
		}
	}

	public void doQuit() {
		dispose();
	}

	public void keyTyped(KeyEvent e) {
		doQuit();
	}

	public void keyPressed(KeyEvent e) {
		doQuit();
	}

	public void keyReleased(KeyEvent e) {
		doQuit();
	}
}

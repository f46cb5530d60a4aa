/*
 * Dialog that holds four fixed navigation buttons. getNavigationPanel puts back and next in the
 * center, cancel on the right and quit on the left. Each call builds new panels around the same
 * buttons, and Swing lets a component have only one parent.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WizardTest extends JDialog {
	private static final long serialVersionUID = 198672432436L;
	JButton back = new JButton("Back");

	JButton next = new JButton("Next");

	JButton cancel = new JButton("Cancel");

	JButton quit = new JButton("quit");

	public JPanel getNavigationPanel() {
		JPanel pane = null;
		JPanel p = new JPanel();
		p.add(back);
		p.add(next);

		pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("Center", p);

		JPanel p1 = new JPanel();
		p1.add(cancel);
		pane.add("East", p1);
		JPanel p2 = new JPanel();
		p2.add(quit);
		pane.add("West", p2);

		return pane;
	}

}

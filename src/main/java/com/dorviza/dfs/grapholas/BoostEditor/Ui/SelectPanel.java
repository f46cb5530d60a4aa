/*
 * Combines a label above a combo box of the given strings. It keeps the last chosen index in sel,
 * which starts at 0.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectPanel extends JPanel {

	public int getSelectedIndex() {
		return sel;
	}

	public SelectPanel(final Vector<String> v, final String text) {

		setLayout(new BorderLayout());

		this.cb = new JComboBox<String>(v);

		final JLabel la = new JLabel(text);

		add("North", la);
		add("South", cb);

		cb.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// sel is updated only through this listener, so selection changes made in code
				// after setup are still seen here.
				sel = cb.getSelectedIndex();
			}
		});
	}

	public int sel = 0;

	JComboBox<String> cb;

	private static final long serialVersionUID = 97862431L;
}

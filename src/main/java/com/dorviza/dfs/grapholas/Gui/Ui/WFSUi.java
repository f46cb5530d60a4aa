/*
 * Panel with a tab pane at the top and a row of five buttons below, each bound to the matching
 * entry of dpm.sm, so that array needs at least five models. One tab holds an XLUI built on
 * dpm.xmodel, and the other shows dpm.w.xlt. Switching tabs calls dpm.setEnable(true).
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Gui.Models.WFSModel;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WFSUi extends JPanel implements ChangeListener {

	MyButton[] myb;
	public JTabbedPane tabb;
	public XLUI kbu;
	WFSModel dpm;

	public WFSUi(WFSModel dpm) {
		super();
		this.dpm = dpm;
		setLayout(new BorderLayout());
		myb = new MyButton[5];
		Dimension size = new Dimension(80, 20);
		for (int i = 0; i < 5; i++) {
			myb[i] = new MyButton(dpm.sm[i]);
			GLF.setButtonSizeForToolbar(myb[i], size);
		}
		
		doMyLayout(dpm);
	}

	public void setTabbs(WFSModel dpm) {
		tabb = new JTabbedPane(JTabbedPane.TOP);
		tabb.removeAll();

		kbu = new XLUI(dpm.xmodel);
		tabb.add(dpm.propXLTitel, kbu);
		
		
		// The tab title is text number 940 from dpm.evo.blang.
		tabb.add(dpm.evo.blang.getText(940), doCommonTab(dpm));
		tabb.addChangeListener(this);
	}

	private JPanel doCommonTab(WFSModel model) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.NORTH, dpm.w.xlt);
		return panel;
	}
	public void stateChanged(ChangeEvent evt) {
		dpm.setEnable(true);
	}

	private void doMyLayout(WFSModel dpm) {
		setTabbs(dpm);
		JPanel panel2 = new JPanel();
		// The buttons appear in the order 2, 3, 1, 4, 0, not in index order.
		panel2.add(myb[2]);
		panel2.add(myb[3]);
		panel2.add(myb[1]);
		panel2.add(myb[4]);
		panel2.add(myb[0]);

		add("North", tabb);
		add("South", panel2);

	}

}

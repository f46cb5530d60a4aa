/*
 * Non-modal dialog listing, for each entry in the parent's gfo array, its file name, the matching
 * entry of the given values as a percentage, and a swatch in the matching colour from colorList.
 * It opens at the location saved in the parent's vdef and writes the location back whenever it is
 * moved, so the next dialog opens in the same place.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PercentDisplay extends JDialog implements ComponentListener {
	ScreenView parent;

	public PercentDisplay(ScreenView dw, double values[]) {
		super(dw,dw.evo.blang.getText(435) , false);
		setFont(new Font("Courier", Font.PLAIN, 12));
		parent = dw;
		JPanel pane = getPanel(values);
		pane.setBackground(parent.evo.glf.bg);
		setContentPane(pane);
		addWindowListener(new WDListener());
		// Sizes the dialog to the grid before placing it.
		pack();
		super.setLocation(dw.vdef.plocx, dw.vdef.plocy);
		addComponentListener(this);
	}
	private JPanel getPanel(double values[]) {
		JBorderPanel pane = new JBorderPanel();
		pane.setBackground(parent.evo.glf.bg);
		pane.setForeground(parent.evo.glf.fg);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints  c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		// z is the row index, so rows follow the order of gfo, and values and colorList are read
		// at the same index.
		int z = 0;
		c.gridheight = 1;
		pane.setLayout(gridbag);
		try {
			// Each row puts name, percent and swatch in columns 0 to 2. Any exception, such as
			// values being shorter than gfo, ends the loop, and the panel keeps the rows already
			// added.
			for (z = 0; z < parent.gfo.length; z++) {
				Image im = parent.getButtonImage(parent.buttonSize.width,parent.buttonSize.height, 
						parent.colorList[z]);
				JLabel l1;
				l1 = new JLabel(parent.gfo[z].getFilename() + " : " , SwingConstants.LEFT);
				l1.setBackground(parent.evo.glf.bg);
				JLabel l2 = new JLabel(Converter.formatDouble(values[z], 5, 2)+ " % " , SwingConstants.LEFT);
				l2.setBackground(parent.evo.glf.bg);
				ImageIcon ic = new ImageIcon(im);
				JLabel l3 = new JLabel(ic, SwingConstants.LEFT);
				c.gridx = 0;
				c.gridy = z;
				gridbag.setConstraints(l1, c);
				pane.add(l1);
				c.gridx = 1;
				c.gridy = z;
				gridbag.setConstraints(l2, c);
				pane.add(l2);
				c.gridx = 2;
				c.gridy = z;
				gridbag.setConstraints(l3, c);
				pane.add(l3);
			}
		} catch (Exception e) {
		}
		return pane;
	}
	public void setEnable(boolean st) {
		
	}
	public void componentMoved(ComponentEvent e) {
		// Stores the screen location in vdef, which the constructor reads to place the next
		// dialog.
		Point p = e.getComponent().getLocationOnScreen();
		parent.vdef.plocx = p.x;
		parent.vdef.plocy = p.y;
		System.out.println("Component moved: x=" + parent.vdef.plocx + ", y=" + parent.vdef.plocy);
	}
	public void componentHidden(ComponentEvent e) {
	}
	public void componentResized(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {
	}

	class WDListener	extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {
			AWTEvent event = (AWTEvent) ev;
			if (event.getID() != WindowEvent.WINDOW_CLOSING)
				return;
			// Closing the window disposes the dialog rather than just hiding it.
			dispose();
		}
	}

}

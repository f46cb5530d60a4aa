/*
 * Shows an undecorated window owned by a frame and centered on screen, with an image above a
 * centered text label on a green background; the constructor builds and shows it at once. Its
 * minimum and preferred size is the image size plus a fixed 10 wide and 50 high margin, so a
 * 200x100 image gives 210x150.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * This class add a Bannerwindow to your software
 */

public class Banner extends JWindow {

	int w=10,h=50;
	String text;
	ImagePanel picture;

	public Banner(JFrame dw,String text, Image bimage,MouseListener ml) {
		super(dw);

		Color esko_green = new Color(175, 183, 1);
		// Image.getHeight returns -1 while the size is not yet known, which would make h 49.
		int ch = bimage.getHeight(this);
		h = h + ch;
		int cw = bimage.getWidth(this);
		w = w + cw;

        JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		Border bordr = new LineBorder(Color.black, 1);
		Border margin = new LineBorder(Color.white, 10);
		pane.setBorder(new CompoundBorder(bordr, margin));
		Color back = Color.white;
			// The green color always replaces the white set just above.
			back = esko_green;

		pane.setBackground(back);
		setBackground(back);
		picture = new ImagePanel(bimage);
		picture.setBackground(back);
		pane.add("Center",picture);

		Label tx = new Label(text,Label.CENTER);
		tx.setFont(new Font("Helvetica",Font.PLAIN,14));
		tx.setForeground(Color.black);
		pane.add("South",tx);

		setContentPane(pane);
		// Mouse events on the image go to the caller's listener.
		picture.addMouseListener(ml);
		picture.requestFocus();
		validate();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses the fixed-margin size from w and h; pack then sizes the window from
		// getPreferredSize, which returns that same size.
		super.setLocation((d.width - w) / 2, (d.height - h) / 2);

		pack();
		setVisible(true);

	}

	public ImagePanel getPanel() {
		return picture;
	}

	public Dimension getMinimumSize() {
		return new Dimension(w,h);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

}

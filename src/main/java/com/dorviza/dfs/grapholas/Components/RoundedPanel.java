package com.dorviza.dfs.grapholas.Components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel drawn as a rectangle with rounded corners, in its background colour with a black line;
 * what lies outside the corners stays transparent.
 */
public class RoundedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private int arc = 20;

	public RoundedPanel() {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(arc / 2, arc / 2, arc / 2, arc / 2));
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		g2.setColor(Color.black);
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		g2.dispose();
	}
}

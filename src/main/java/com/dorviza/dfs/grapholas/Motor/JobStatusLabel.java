/*
 * Renders a list of label models as one icon by drawing each model's image side by side into a
 * single transparent image and setting that image as this component's icon.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Components.IconStatus;
import com.dorviza.dfs.grapholas.Models.LabelModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class JobStatusLabel extends IconStatus {

	private static final long serialVersionUID = 1876235L;

	public JobStatusLabel(ArrayList<LabelModel> content) {
		super(content);
	}

	@Override
	public void setContent(ArrayList<LabelModel> content) {
		// The first pass sizes the image. The width sums every icon, visible or not, plus 2 pixels
		// between neighbours (icons 16, 16 and 20 wide give 56), and the height is the tallest
		// icon. An empty list gives 0 by 0, which BufferedImage rejects.
		Iterator<LabelModel> i = content.iterator();
		// Calculate size
		int w = 0;
		int h = 0;
		int gap = 2;
		while (i.hasNext()) {
			LabelModel m = i.next();
			Icon icon = m.getIcon();
			w += icon.getIconWidth() + (i.hasNext() ? gap : 0);
			if (icon.getIconHeight() > h)
				h = icon.getIconHeight();
		}
		// Create an image including all visible Icons
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, w, h);
		i = content.iterator();
		int x = 0;
		while (i.hasNext()) {
			LabelModel m = i.next();
			// Each icon must be an ImageIcon; hidden icons still advance x, so the visible ones
			// keep fixed slots.
			ImageIcon icon = (ImageIcon) m.getIcon();

			if (m.isVisible())
				g.drawImage(icon.getImage(), x, 0, this);
			x += icon.getIconWidth() + (i.hasNext() ? gap : 0);
		}

		ImageIcon icon = new ImageIcon(image);
		this.setIcon(icon);
		fireStateChanged();
	}
}

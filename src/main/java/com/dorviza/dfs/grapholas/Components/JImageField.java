/*
 * Provides a text field that can show a clear icon at its right edge, and clicking to the right of
 * the icon's left edge empties the text and fires an action event. The constructor reserves room
 * for the icon through the right margin. paintComponent recomputes the icon bounds from the
 * current size on each paint and draws the icon only while there is text. The mouse listeners read
 * those bounds to test clicks and choose the cursor. Passing useImage as false removes the icon,
 * its painting and the clearing click.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JImageField extends JTextField {

    private static final long serialVersionUID = 89756L;
	Image im;
	int rightInset;
	/**
	 * Hit area of the icon; it starts empty and is replaced by paintComponent on each paint.
	 */
	IBox image_bounds = new IBox(0, 0, 0, 0);

	public JImageField(String def, boolean useImage) {
		this(def, 8, useImage);
	}

	public JImageField(String def, int size, boolean useImage) {
		super(def, size);

		JFrame f = new JFrame();
		ImageIcon image = Converter.getIcon(f,"remove-item-in-edit-box.png");
		im = image.getImage();
		if (!useImage)
			im = null;
		Border border = UIManager.getBorder("TextField.border");
		// The right inset of the look and feel's text field border, measured on a fresh field, is
		// used both to size the margin and to place the icon inside the border.
		rightInset = border.getBorderInsets(new JTextField()).right;
		if (im != null)
			setMargin(new Insets(0, 0, 0, rightInset + im.getWidth(this)));

		// a click on the clear icon empties the field
		addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent ev) {
				// Only x is tested, so a release at any height right of the icon's left edge
				// clears the field.
				if ((im != null) && (ev.getPoint().x > image_bounds.getX().intValue())) {
					setText("");
					fireActionPerformed();
				}
			};

		});

		addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				String text = JImageField.this.getText();
				if (im != null && (e.getPoint().x > image_bounds.getX().intValue()) && text.length() > 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				} else
					setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}

		});
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (im != null) {
			// With a width of 200, an inset of 2, a 16x16 icon and a height of 24, the icon sits
			// at x 182 and y 4.
			image_bounds = new IBox(this.getWidth() - rightInset - im.getWidth(this), (this.getHeight() - im
					.getHeight(this)) / 2, im.getWidth(this), im.getHeight(this));
			String text = getText();
			if (text.length() > 0)
				g.drawImage(im, image_bounds.getX().intValue(), image_bounds.getY().intValue(), this);
		}
	}

	public static void main(String l[]) throws IOException {
		JFrame f = new JFrame();

		JOptionPane.showMessageDialog(f, new JImageField("", true), "", JOptionPane.DEFAULT_OPTION);
	}

}

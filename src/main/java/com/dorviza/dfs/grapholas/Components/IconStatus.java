/*
 * Combines the icons of several LabelModels into one image, laid out left to right, and shows it
 * as this label's icon. It subscribes to the value and state events of each model, and any such
 * event rebuilds the whole image from the current icons and visibility flags. After each rebuild
 * it sends a ValueChangeEvent, with itself as source, to the listeners added through
 * addChangeListener.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class IconStatus extends JLabel implements ValueChangeListener, StateChangeListener, MouseMotionListener
{
	public IconStatus(ArrayList<LabelModel> models)
	{
		this.models = models;
		// The image is built before subscribing, so the label has an icon at once; listenerArray
		// is still empty here, so this first rebuild notifies no one.
		setContent(models);
		Iterator<LabelModel> i = models.iterator();
		while (i.hasNext())
		{
			LabelModel mod = i.next();
			mod.addChangeListener(this);
			mod.addStateListener(this);
		}
		this.setToolTipText("Test");
	}

	public void setParent(Object r)
	{
		parent = r;
	}

	public void mouseMoved(MouseEvent e)
	{
		System.out.println("MouseMoved!");
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	/**
	 * Despite the name, each listener gets valueChanged, with a new event whose source is this
	 * label.
	 */
	public void fireStateChanged()
	{
		for (int i = 0; i < listenerArray.size(); i++)
		{
			ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
			l.valueChanged(new ValueChangeEvent(this));
		}
	}

	/**
	 * The first pass sums the widths, adding a 2-pixel gap between neighbours, and keeps the
	 * tallest height; the second pass draws each icon at its running x. With widths 16, 16 and 24,
	 * w is 16 + 2 + 16 + 2 + 24 = 60, and the icons start at x = 0, 18 and 36.
	 */
	public void setContent(ArrayList<LabelModel> models)
	{
		BufferedImage image;
		Iterator<LabelModel> i = models.iterator();
		int w = 0;
		int h = 0;
		int gap = 2;
		while (i.hasNext())
		{
			LabelModel m = i.next();
			Icon icon = m.getIcon();
			w += icon.getIconWidth() + (i.hasNext() ? gap : 0);
			if (icon.getIconHeight() > h)
				h = icon.getIconHeight();
		}
		// BufferedImage rejects a zero width or height, so the list must not be empty and the
		// icons must have a size; ARGB keeps the gaps and any hidden icons transparent.
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, w, h);
		i = models.iterator();
		int x = 0;
		while (i.hasNext())
		{
			LabelModel m = i.next();
			// Each icon must be an ImageIcon for this cast; a hidden model still advances x, so
			// the other icons keep their places.
			ImageIcon icon = (ImageIcon) m.getIcon();
			if (m.isVisible())
				g.drawImage(icon.getImage(), x, 0, this);
			x += icon.getIconWidth() + (i.hasNext() ? gap : 0);
		}
		ImageIcon icon = new ImageIcon(image);

		setIcon(icon);
		fireStateChanged();
	}

	/**
	 * Puts the text below the icon, centered horizontally.
	 */
	public void setVerticalOrientation()
	{
		super.setVerticalTextPosition(SwingConstants.BOTTOM);
		super.setHorizontalTextPosition(SwingConstants.CENTER);
	}

	public void stateChanged(StateChangeEvent e)
	{
		setContent(models);
	}

	public void valueChanged(ValueChangeEvent e)
	{
		setContent(models);
	}

	public void addChangeListener(ValueChangeListener l)
	{
		listenerArray.addElement(l);
	}

	public JLabel la;
	public ArrayList<LabelModel> models;
	Color bg;
	public Object parent;
	protected Vector listenerArray = new Vector();
}

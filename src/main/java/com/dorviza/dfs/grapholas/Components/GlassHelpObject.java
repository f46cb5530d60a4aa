/*
 * Wraps a help text to a fixed pixel width and builds a callout polygon with cut corners around
 * it, optionally with a pointed foot reaching toward a point. paintHelp fills and outlines that
 * polygon and draws the wrapped lines centered inside. The constructor wraps the text, derives the
 * height from the line count, then builds the shape. setParent shifts the shape by the parent
 * rectangle's origin and rebuilds it, so position and p stay relative while the drawn shape is
 * absolute.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Vector;

public class GlassHelpObject
{
	public GlassHelpObject(Point position, int w, String help, FontMetrics f)
	{
		this(position, w, null, help, f);
	}

	/**
	 * p is the foot tip relative to position; when it is null the callout has no foot.
	 */
	public GlassHelpObject(Point position, int w, Point p, String help, FontMetrics fm)
	{
		this.position = position;
		this.p = p;
		txt = help;
		parnt = new Rectangle(0, 0, w, 0);
		this.fm = fm;
		v = splitString(help, w);
		// Each line takes the font height plus textGap, so three lines in a font 15 pixels high
		// need 3 * 17 = 51 pixels.
		oneLineHeight = this.fm.getHeight() + textGap;
		wi = w;
		hi = v.size() * oneLineHeight;
		setPolygon(position, p, wi, hi);
	}

	public void setParent(Rectangle r)
	{
		parnt = r;
		setPolygon(position, p, wi, hi);
	}

	/**
	 * Repeatedly cuts off the longest prefix that fits at a space, dropping the space at the cut.
	 * If no usable space is found, the rest stays as one line even when it is wider than w.
	 */
	private Vector<String> splitString(String help, int w)
	{
		Vector<String> result = new Vector<String>();
		int rw = fm.stringWidth(help);
		while (rw > w)
		{
			int n = findSplitIndex(help, w, fm);
			if (n <= 0)
			{
				break;
			}
			result.addElement(help.substring(0, n));
			help = help.substring(n + 1, help.length());
			rw = fm.stringWidth(help);
		}
		result.addElement(help);
		return result;
	}

	/**
	 * Returns the last space whose prefix is narrower than w, or the first space when even the
	 * first word is too wide, or -1 when the text has no space or starts with one. At 10 pixels
	 * per character with w = 100, "alpha beta gamma" gives 5, since "alpha" is 50 wide but "alpha
	 * beta" is 100, not below w; the rest, "beta gamma", is 100 wide and needs no further cut.
	 */
	private int findSplitIndex(String text, int w, FontMetrics fm)
	{
		// Search for the first occurence of the given substring
		int n = text.indexOf(' ');
		int old = n;
		int res = -1;
		// Verify that such a substring is contained in the string
		if (n > 0)
		{
			int nw = fm.stringWidth(text.substring(0, n));
			while (nw < w)
			{
				old = n;
				// Search for the next occurence of the
				// substring starting at position n+1
				n = text.indexOf(' ', old + 1);
				if (n > 0)
				{
					nw = fm.stringWidth(text.substring(0, n));
				}
				else
				{
					nw = fm.stringWidth(text);
					// Past the last space the whole text is measured; if it is still too wide, the
					// last fitting space is used.
					if (nw > w)
					{
						return old;
					}
					return n;
				}
			}
			res = old;
		}
		return res;
	}



	public void paintHelp(Graphics2D g2)
	{

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color limeGreen = new Color(11386395);

		g2.setColor(limeGreen);
		g2.fill(outer);

		g2.setColor(Color.black);

		FontMetrics fm = g2.getFontMetrics();
		int w = fm.stringWidth(v.elementAt(0));
		int h = oneLineHeight * v.size();

		// Every line starts at the x that centers the first line.
		int x = textBox.getX().intValue() + (textBox.getWidth().intValue() - w) / 2;

		// The block of lines is centered vertically in textBox, and the first baseline sits one
		// line height below its top, less the gap and the font descent.
		int y = textBox.getY().intValue() + (textBox.getHeight().intValue() - h) / 2 + oneLineHeight - textGap - fm.getDescent();
		for (int n = 0; n < v.size(); n++)
		{
			g2.drawString(v.elementAt(n), x, y);
			y += oneLineHeight;
		}
		// The outline is drawn last, with the 1.5-pixel stroke, over the fill and the text.
		g2.setStroke(stroke);
		g2.setColor(Color.black);
		g2.draw(outer);

	}

	private IBox setPolygon(Point position, Point p, int w, int h)
	{

		// The polygon and textBox use absolute coordinates that include the parent's origin, while
		// the returned box stays in position's coordinates.
		Point pos = new Point(position.x, position.y);
		pos.x += parnt.x;
		pos.y += parnt.y;

		IBox d = new IBox(position.x, position.y, w, h);
		if (p == null)
		{
			// Without a foot the outline is a rectangle whose four corners are cut diagonally by
			// corner pixels.
			xpoints = new int[] { pos.x, pos.x + corner, pos.x + w - corner, pos.x + w, pos.x + w, pos.x + w - corner,
					pos.x + corner, pos.x };
			ypoints = new int[] { pos.y + h - corner, pos.y + h, pos.y + h, pos.y + h - corner, pos.y + corner, pos.y, pos.y,
					pos.y + corner };

		}
		else
		{
			int base = 25;
			int b2 = base / 2;
			d = new IBox(position.x, position.y, w, h + Math.abs(p.y));

			if (p.x < 0)
			{
				d.setWidth(d.getWidth().intValue() + Math.abs(p.x));
			}
			else if (p.x > w)
			{
				d.setWidth(p.x);
			}
			// The 25-pixel foot base is centered on p.x, then clamped to the straight part of the
			// edge between the cut corners; with w = 100, pos.x = 0 and p.x = 98, footLeft starts
			// at 86, 86 + 25 passes 95, so footLeft becomes 70 and footRight 95.
			int footLeft = pos.x + p.x - b2;

			if (footLeft < pos.x + corner)
			{
				footLeft = pos.x + corner;
			}
			int xend = pos.x + w - corner;
			if (footLeft + base > xend)
			{
				footLeft = xend - base;
			}
			int footRight = footLeft + base;

			// A negative p.y puts the tip above the top edge; otherwise the tip lies p.y pixels
			// below the bottom edge.
			boolean isAbove = p.y < 0;
			if (isAbove)
			{
				xpoints = new int[] { pos.x, pos.x + corner, footLeft, pos.x + p.x, footRight, pos.x + w - corner, pos.x + w,
						pos.x + w, pos.x + w - corner, pos.x + corner, pos.x };

				ypoints = new int[] { pos.y + corner, pos.y, pos.y, pos.y + p.y, pos.y, pos.y, pos.y + corner,
						pos.y + h - corner, pos.y + h, pos.y + h, pos.y + h - corner };
				d = new IBox(d.getX().intValue(), d.getY().intValue(), w, h + Math.abs(p.y));
			}
			else
			{
				xpoints = new int[] { pos.x, pos.x + corner, footLeft, pos.x + p.x, footRight, pos.x + w - corner, pos.x + w,
						pos.x + w, pos.x + w - corner, pos.x + corner, pos.x };

				ypoints = new int[] { pos.y + h - corner, pos.y + h, pos.y + h, pos.y + h + p.y, pos.y + h, pos.y + h,
						pos.y + h - corner, pos.y + corner, pos.y, pos.y, pos.y + corner };
			}
		}
		

		// The text box covers only the w by h body, so the text is never centered into the foot.
		textBox = new IBox(pos.x, pos.y, w, h);

		outer = new Polygon(xpoints, ypoints, xpoints.length);

		return d;

	}

	FontMetrics fm;
	int oneLineHeight ;
	/**
	 * Extra vertical pixels added to each line's height.
	 */
	int textGap = 2;
	private Shape outer;
	static final BasicStroke stroke = new BasicStroke(1.5f);
	int[] xpoints;
	int[] ypoints;
	IBox textBox;
	Vector<String> v;
	Rectangle parnt;
	Point position;
	Point p;
	int wi;
	int hi;
	String txt;
	/**
	 * Length in pixels of each diagonal corner cut.
	 */
	int corner = 5;
}

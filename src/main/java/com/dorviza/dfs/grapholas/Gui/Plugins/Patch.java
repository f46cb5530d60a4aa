/*
 * Holds an image box, a frame whose x and y serve as the low-side margins and whose width and
 * height serve as the high-side margins, a film allowance and a list of mark points. getBounds
 * widens the image box by the frame margins and the film. The film moves only the origin and adds
 * the same amount to the size, so it widens only the low side. For example, image x 10 and width
 * 100 with frame x 2, frame width 3 and film 1 gives x 7 and width 106, which is a right edge of
 * 113.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class Patch
{
	DBox image;
	Vector<DPoint> rms = new Vector();
	DBox frame;
	double film;
	
	public Patch(DBox b, DBox f, double fi)
	{
		this.image = b;
		this.frame = f;
		this.film=fi;
	}
	
	public void addMark(DPoint p)
	{
		rms.addElement(p);
	}
	
	public DBox getBounds()
	{
		return new DBox( image.getX().doubleValue()-frame.getX().doubleValue()-film,
				image.getY().doubleValue()-frame.getY().doubleValue()-film,
				image.getWidth().doubleValue()+frame.getX().doubleValue()+frame.getWidth().doubleValue()+film,
				image.getHeight().doubleValue()+frame.getY().doubleValue()+frame.getHeight().doubleValue()+film
				);
	}
}

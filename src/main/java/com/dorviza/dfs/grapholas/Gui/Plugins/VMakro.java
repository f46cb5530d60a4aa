/*
 * Holds a named item anchored at one point, with a pen value and label, and applies VLine's mirror
 * and rotate mappings to that single point in place.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VMakro {
	public DPoint start;
	public String name;
	String label;
	int pen;

	public VMakro(DPoint s, String name, int pen) {
		this(s, name, "", pen);
	}

	/**
	 * Keeps s by reference, so mirrorX, mirrorY and rotate also move the caller's point.
	 */
	public VMakro(DPoint s, String name, String l, int pen) {
		start = s;
		this.name = name;
		label = l;
		this.pen = pen;
	}

	public String toString() {
		return label + " VLine start=" + start + " name=" + name + " pen=" + pen;
	}

	public void mirrorX(DBox bounds) {
		start.setX(bounds.getMaxX().doubleValue() - start.getX().doubleValue());
	}

	public void mirrorY(DBox bounds) {
		start.setY(bounds.getMaxY().doubleValue() - start.getY().doubleValue());
	}

	public void rotate(DBox bounds, double w) {
		if (w == 90) {
			double tmp = start.getX().doubleValue();
			start.setX(bounds.getMaxY().doubleValue() - start.getY().doubleValue());
			start.setY(tmp);
		} else {
			double tmp = start.getX().doubleValue();
			start.setX(start.getY());
			start.setY(bounds.getMaxX().doubleValue() - tmp);
		}
	}

}

/*
 * Holds a barcode's text and line list and sets its position and size from a document, each
 * converted with getIncs using a given increment.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import java.awt.Point;
import java.util.Vector;

public class BarcodePlotObject extends PlotObject {
	public String text = "Not defined";
	public double inc = 0.0;
	public Vector lines;

	public BarcodePlotObject(int pen) {
		super (0, pen);
	}

	
	/**
	 * Keeps inc and the document text next to the converted origin, width and height.
	 */
	public void init (com.dorviza.dfs.grapholas.Gui.Plugins.AbstractDocument doc, double inc) {
		botLeft = new Point (getIncs (doc.origin.getX().doubleValue(), inc), getIncs (doc.origin.getY().doubleValue(), inc));
		width = getIncs (doc.size.getX().doubleValue(), inc);
		height = getIncs (doc.size.getY().doubleValue(), inc);
		text = doc.text;
		this.inc = inc;
	}

}

package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.framework.dfs.RotationOrientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

public class PlateIdBase {

	/**
	 * Holds one slot, which stays null until a box is assigned.
	 */
	public Box2D<Double>[] textPos = new Box2D[1];
	public Box2D<Double> totalPos; // Values in % of foil. This is the bounding
								// box of all data (foil and measures incl.
								// line, text and barcode)
	public Box2D<Integer> position;
	public RotationOrientation rotated = RotationOrientation.ROTATED0;
	public double frame = 0.0;

}

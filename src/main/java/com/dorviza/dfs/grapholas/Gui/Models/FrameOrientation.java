/*
 * Maps compass-named frame sides to framework Orientation values: north to top, south to bottom,
 * east to right, west to left.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

public enum FrameOrientation {
	NORTH(Orientation.TOP), SOUTH(Orientation.BOTTOM), EAST(Orientation.RIGHT), WEST(Orientation.LEFT);

	private final Orientation o;

	private FrameOrientation(Orientation o) {
		this.o = o;
	}

	public Orientation getOrientation() { return this.o;}
}

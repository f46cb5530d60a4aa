/*
 * Pairs an IBox built from four integers with a package-visible name.
 */
package com.dorviza.dfs.grapholas.Tools;

public class SIBox extends IBox {
	String name = null;

	public SIBox(String s, int x, int y, int w, int h) {
		super(x, y, w, h);
		name = s;
	}

}

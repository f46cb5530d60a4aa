/*
 * Adds a public name to DBox; each constructor forwards four values to it: zeros, or v[0] to v[3].
 */
package com.dorviza.dfs.grapholas.Tools;

public class SDBox extends DBox {
	public String name;

	public SDBox(String name) {
		this(name, 0, 0, 0, 0);
	}

	public SDBox(String name, double v[]) {
		this(name, v[0], v[1], v[2], v[3]);
	}

	public SDBox(String name, double x, double y, double w, double h) {
		super(x, y, w, h);
		this.name = name;
	}

}

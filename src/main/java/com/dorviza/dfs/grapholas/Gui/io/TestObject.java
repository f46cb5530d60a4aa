/*
 * Holds one object's position, master and hidden flags and file name; neither constructor sets
 * isHidden, so it stays false.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

public class TestObject { 
	Point2D<Double> pos = null; 
	boolean isMaster; 
	boolean isHidden; 
	String filename;
	
	public TestObject (String file) {
		// Delegates with master false and a null position.
		this (false, null, file);
	}

	public TestObject (boolean master, Point2D<Double> pos, String file) {
		this.isMaster = master;
		this.pos = pos; 
		this.filename = file; 		
	}
}

/*
 * Holds one item's size, rotation setting and placement, with tmp_ fields for a trial placement
 * that toDefault clears. setValues copies the trial positioned flag and rotation into the
 * committed fields.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class MergeObject {
	int index;
	
	DPoint dim;
	int allow_rotate;
	String images;
	
	boolean valid = false;
	boolean locked = false;
	
	boolean positioned;
	DPoint position;   
	int placedRotated;
	
	boolean tmp_positioned;
	DPoint tmp_position;   
	int tmp_placedRotated;

	/*************
	 * Constructor
	 */
	public MergeObject(int index) {
		// Starts with a zero size and rotation setting 0; valid and locked start false.
		this(index, new DPoint(0.0,0.0), 0);
	}
	/*************
	 * Constructor
	 */
	public MergeObject(int index, DPoint dim, int rot ) {
		this.index = index;
		this.dim = dim;
		this.allow_rotate=rot;
		position=new DPoint(0.0,0.0);
		toDefault();
	}
	/*************
	 * Set to initial values
	 */
	public void toDefault() {
		tmp_positioned=false;
		tmp_placedRotated=0;
		tmp_position=new DPoint(0.0,0.0);
	}	
	/*************
	 * Set values
	 */
	public void setValues() {
		positioned=tmp_positioned; 
		placedRotated=tmp_placedRotated;
		tmp_position = position;
	}
	/*************
	 * Get as string
	 */
	public String toString() {
		return("position="+position+" dim="+dim);
	}
}

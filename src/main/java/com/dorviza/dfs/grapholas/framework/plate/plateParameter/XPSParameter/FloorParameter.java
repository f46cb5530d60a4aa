/*
 * Pairs an energy with a floor value as public fields; the empty constructor leaves both at 0.0.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter;

public class FloorParameter {
	public double energy;
	public double floor;
	
	public FloorParameter(double energy, double floor) {
		super();
		this.energy = energy;
		this.floor = floor;
	}
	
	public FloorParameter(){
		
	}
	

}

/*
 * Mutable UV entry with public fields; the no-argument constructor zeroes energy and time but
 * keeps passes at 1.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter;

public class CdiUvParameter {
	
	public double energy;
	public double time;
	public int passes = 1;
	
	public CdiUvParameter(double energy, double time, int passes) {
		super();
		this.energy = energy;
		this.time = time;
		this.passes = passes;
	}
	
	public CdiUvParameter(){
		energy = 0;
		time = 0;
	}
	

}

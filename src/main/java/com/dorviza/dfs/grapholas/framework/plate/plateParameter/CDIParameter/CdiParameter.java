/*
 * Holds a job type, a laser energy value and a list of UV entries, all fixed at construction; the
 * getter hands out the stored list itself, so callers can change its contents.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class CdiParameter {
	
	private final JOBTYPE jobType;
	private final double laserEnergy; 
	private final EgList<CdiUvParameter> uvParameter;
	
	public enum JOBTYPE{
		SLEEVE,
		PLATE, 
		FILM, 
		METAL, 
		RMMAX
	}
	
	public CdiParameter(final JOBTYPE jobType, final double laserEnergy, final EgList<CdiUvParameter> uvParameter) {
		super();
		this.jobType = jobType;
		this.laserEnergy = laserEnergy;
		this.uvParameter = uvParameter;
	}
	
	
	/*
	 * getter 
	 */

	public JOBTYPE getJobType() {
		return jobType;
	}

	public double getLaserEnergy() {
		return laserEnergy;
	}

	public EgList<CdiUvParameter> getUvParameter() {
		return uvParameter;
	}

}

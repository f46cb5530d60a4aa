/*
 * Mutable record for one UV exposure step. The full constructor fills its public fields, and the
 * empty constructor leaves them at Java defaults.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter;

public class XpsUvParameter {
	

	
	
	public String name;
	public double mainTime;

	public double mainEnergy;
	public double backEnergy;

	public double userBackEnergy;

	public int passes;

	public boolean isMainExposure;
	public int headOffset;
	/**
	 * Stays null unless assigned directly, since neither constructor sets it.
	 */
	public Integer exposeLength = null;

	public XpsUvParameter(String name, double mainTime, double mainEnergy,
			double backEnergy, double userBackEnergy, int passes,
			int headOffset, boolean isMainExposure) {

		this.name = name;

		this.mainTime = mainTime;
		this.mainEnergy = mainEnergy;
		this.backEnergy = backEnergy;

		this.userBackEnergy = userBackEnergy;

		this.passes = passes;

		this.headOffset = headOffset;
		this.isMainExposure = isMainExposure;
	}

	public XpsUvParameter() {

	}
	
	
	/**
	 * Prints only the name, passes and main-exposure flag, e.g. "XpsUvParameter [name=A, passes=2,
	 * isMainExposure=true]".
	 */
	@Override
	public String toString(){
		final StringBuilder builder = new StringBuilder();
		builder.append("XpsUvParameter [name=");
		builder.append(name);
		builder.append(", passes=");
		builder.append(passes);
		builder.append(", isMainExposure=");
		builder.append(isMainExposure);
		builder.append("]");
		return builder.toString();
	}

}

/*
 * Wraps one mutable thickness value, which the constructor stores through the setter. The nested
 * enum is a separate fixed set of constants, and nothing in the class maps it to the double.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter;

public class PlateThickness {

	public static enum PLATETHICKNESS {
		THICK0_1, THICK0_14, THICK0_2, THICK0_73, THICK0_76, THICK0_8, THICK0_83, THICK0_94, THICK0_95, THICK1_14, THICK1_16, THICK1_7, THICK2_28, THICK2_3, THICK2_54, THICK2_71, THICK2_72, THICK2_84, THICK3_18, THICK3_94, THICK4_32, THICK4_7, THICK5_0, THICK5_5, THICK5_51, THICK6_02, THICK6_35, THICK7_0
	}

	private double thickness = 0;

	public PlateThickness(double thick) {
		setThickness(thick);
	}

	public double getThickness() {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}
}

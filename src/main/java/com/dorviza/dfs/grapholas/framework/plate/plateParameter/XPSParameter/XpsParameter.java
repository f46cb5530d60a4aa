/*
 * Groups a fixed relief value with two lists, floor entries and UV entries, which both start
 * empty.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter;

import com.dorviza.dfs.grapholas.framework.base.EgList;

import java.util.ArrayList;

public class XpsParameter {

	private final double relief;

	/**
	 * The getters hand out these live lists, so callers add to them directly; the setters swap in
	 * a new list instead.
	 */
	private EgList<FloorParameter> floorParam = new EgList<FloorParameter>();
	private EgList<XpsUvParameter> xpsUvParam = new EgList<XpsUvParameter>();

	public XpsParameter(double relief, XpsUvParameter uvParam) {
		this.relief = relief;
		// A null entry is skipped, so new XpsParameter(0.5) yields an empty UV list rather than
		// one holding null.
		if (uvParam != null) {
			xpsUvParam.add(uvParam);
		}
	}

	public XpsParameter(double relief) {
		this(relief, null);
	}

	public double getRelief() {
		return relief;
	}

	public ArrayList<XpsUvParameter> getUvParam() {
		return xpsUvParam;
	}

	public void setUvParam(EgList<XpsUvParameter> uvParam) {
		this.xpsUvParam = uvParam;
	}

	public ArrayList<FloorParameter> getFloorParam() {
		return floorParam;
	}

	public void setFloorParam(EgList<FloorParameter> floorParam) {
		this.floorParam = floorParam;
	}

}

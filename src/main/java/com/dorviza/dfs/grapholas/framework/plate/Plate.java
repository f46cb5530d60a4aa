/*
 * A plate that can carry three optional parameter sets, for XPS, CDI and post-processing, on top
 * of the identity fields kept by PlateBase. The XML loader creates it empty and fills it through
 * the setters. The has methods report which parameter sets are present by testing each one for
 * null.
 */
package com.dorviza.dfs.grapholas.framework.plate;

import com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter.CdiParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PostProcParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsParameter;

public class Plate extends PlateBase {

	private XpsParameter xpsParam;
	private CdiParameter cdiParam;
	private PostProcParameter postProcParam;
	/**
	 * The four-argument constructor sets this to false, and the no-argument constructor runs that
	 * same constructor.
	 */
	private final boolean isTestPlate;
	
	public Plate(int uniqueID, String name, String brand, String family) {
		super(uniqueID,name,brand,family);
		isTestPlate=false;
	}

	/**
	 * Starts with ID 0 and a null name, brand and family, so a caller such as readPlateNode must
	 * set them through the setters afterwards.
	 */
	public Plate() {
		this(0,null,null,null);
	}

	@Override
	public XpsParameter getXpsParam() {
		return xpsParam;
	}

	@Override
	public CdiParameter getCdiParam() {
		return cdiParam;
	}

	public void setCdiParam(CdiParameter cdiParam) {
		this.cdiParam = cdiParam;
	}

	public void setXpsParam(XpsParameter xpsParam) {
		this.xpsParam = xpsParam;
	}

	@Override
	public PostProcParameter getPostProcParam() {
		return postProcParam;
	}


	public void setPostProcParam(PostProcParameter postProcParam) {
		this.postProcParam = postProcParam;
	}
	
	/**
	 * The three has checks let callers tell an absent parameter set apart from a present one
	 * before they use the getters, which return null when nothing was set.
	 */
	public boolean hasCdiParam() {
		return cdiParam!=null;
	}

	public boolean hasXpsParam() {
		return xpsParam!=null;
	}
	public boolean hasPostProcParam() {
		return postProcParam!=null;
	}

	@Override
	public boolean isTestPlate() {
		return isTestPlate;
	}
	
	
}

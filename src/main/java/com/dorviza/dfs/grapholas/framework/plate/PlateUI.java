/*
 * A plate that has an identity only: every parameter getter returns null, and it never reports
 * itself as a test plate. PlateServer creates one from just an ID when it adds a user plate.
 */
package com.dorviza.dfs.grapholas.framework.plate;

import com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter.CdiParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PostProcParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsParameter;

public class PlateUI extends PlateBase implements PlateInterface {

	public PlateUI(int uniqueID, String name, String brand, String family) {
		super(uniqueID, name, brand, family);
	}

	public PlateUI(int uniqueID) {
		super(uniqueID, null, null, null);
	}

	@Override
	public XpsParameter getXpsParam() {
		return null;
	}

	@Override
	public CdiParameter getCdiParam() {
		return null;
	}

	@Override
	public PostProcParameter getPostProcParam() {
		return null;
	}

	@Override
	public boolean isTestPlate() {
		return false;
	}

	
}

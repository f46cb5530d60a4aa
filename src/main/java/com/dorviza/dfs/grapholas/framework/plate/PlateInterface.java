/*
 * Read-only view of a plate that PlateList stores and searches: identity, three parameter sets
 * that may be null, and a test-plate flag. Plate fills the parameter sets, while PlateUI returns
 * null for all of them.
 */
package com.dorviza.dfs.grapholas.framework.plate;

import com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter.CdiParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PostProcParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsParameter;

public interface PlateInterface {
	public int getId();
	public String getName();
	public String getBrand();
	public String getFamily();
	public XpsParameter getXpsParam();
	public CdiParameter getCdiParam();
	public PostProcParameter getPostProcParam();

	
	public boolean isTestPlate();
}

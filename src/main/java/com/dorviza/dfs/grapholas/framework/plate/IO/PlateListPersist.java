/*
 * Abstract source and sink for a PlateList, meant to be implemented per storage format. PlateList
 * reads through its first persistence and writes through every one, and this class extends LogBase
 * so implementations can log.
 */
package com.dorviza.dfs.grapholas.framework.plate.IO;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.plate.PlateList;

public abstract class PlateListPersist extends LogBase {

	public abstract PlateList readPlateList();
	
	public abstract boolean writePlateList(PlateList pl);
}

/*
 * Tags that XPS core model fields carry to mark their kind.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

public enum XpsCoreDataTyp {
	STATE,
	PLATESTATE,
	XPSTYP,
	ERROR,
	JOBTIME,
	COREVERSION,
	CORESTATE
}

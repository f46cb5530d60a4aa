/*
 * Write view of the XPS core model. Its setters each return a UdmError, and it adds a job-timing
 * update and a full reset to the inherited operations; XPSCoreFeeder executes received messages
 * against it.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XpsTyp;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

public interface XpsCoreModelFeeder extends XpsCoreModelFunctions {

	UdmError setState(XPSCoreStates state);

	UdmError setPlateLoadingAreaState(PlateLoadingAreaState state);

	UdmError setType(XpsTyp type);

	UdmError setError(UdmError error);

	UdmError setVersion(EGSimpleVersion version);
	
	UdmError setJobTiming(UdmJobTiming timing);

	/**
	 * In XpsCoreModel this updates the held timing in place, or creates one when none is set.
	 */
	UdmError updateJobTiming(int secondsLeft);

	/**
	 * XPSCoreFeeder.resetClient calls this after resetting the base client.
	 */
	void resetAll();


}

/*
 * Read view of the XPS core model. It adds getters for the stored values and the supported plate
 * formats to the operations inherited from XpsCoreModelFunctions; XpsCoreModel implements it
 * alongside the feeder view.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XpsTyp;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PlateFormats;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.util.EnumSet;

public interface XpsCoreModelConsumer extends XpsCoreModelFunctions {

	XPSCoreStates getState();

	PlateLoadingAreaState getPlateLoadingAreaState();

	XpsTyp getType();

	UdmError getError();

	EGSimpleVersion getVersion();
	
	/**
	 * In XpsCoreModel this is derived from the device type rather than stored in a field of its
	 * own.
	 */
	EnumSet<PlateFormats> getSupportedFormats();
	
	UdmJobTiming getJobTiming();

}

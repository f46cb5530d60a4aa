/*
 * Device operations shared by the model and the network client; each operation except abort
 * reports its outcome as a UdmError.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.base.LeftRight;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvStepTestParameter;

public interface XpsCoreModelFunctions {
	
	/**
	 * XpsCoreModel checks its own core state before delegating this call to its runner.
	 */
	UdmError isModelReady();

	UdmError doReset();

	void doAbort();

	UdmError moveHeadSide(LeftRight side);

	UdmError doExpose(XpsUvParameter param);

	UdmError doExposeStepTest(XpsUvStepTestParameter param);
}

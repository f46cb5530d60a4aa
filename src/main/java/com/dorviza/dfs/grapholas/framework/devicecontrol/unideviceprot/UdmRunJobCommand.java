/*
 * Command that runs a given job object on the device model, together with the id of a plate stage.
 * execute calls runJob with the job inherited from UdmJobInterfaceCommand and with plateStageId.
 * It then sends a UdmCommandAnswer of type OK when hasError is false and ERROR otherwise, and
 * returns the send result.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmRunJobCommand extends UdmJobInterfaceCommand {
	/**
	 * Passed unchanged to runJob alongside the job, and readable through getPlateStageId.
	 */
	private final UniqueID plateStageId;
	
	public UdmRunJobCommand(UdmJobInterface job, UniqueID plateStageId) {
		super(job);
		this.plateStageId=plateStageId;
	}


	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface deviceModel, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmCommandAnswer mesg;
		if (deviceModel.runJob(job, plateStageId).hasError() == false) {
			mesg = new UdmCommandAnswer(RespondType.OK, this);
		} else {
			mesg = new UdmCommandAnswer(RespondType.ERROR, this);
		}
		mesg.makeResponseOf(this);
		return respChannel.sendCommand(mesg, id);
	}


	public UniqueID getPlateStageId() {
		return plateStageId;
	}
	
}

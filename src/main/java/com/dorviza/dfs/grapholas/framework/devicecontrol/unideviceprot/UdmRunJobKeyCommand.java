/*
 * Counterpart of UdmRunJobCommand that names the job by the jobKey inherited from UdmJobKeyCommand
 * instead of carrying the job itself. execute calls the model's runJob overload that takes a key
 * and the plate stage id. It replies with a UdmCommandAnswer of type OK when hasError is false and
 * ERROR otherwise.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmRunJobKeyCommand extends UdmJobKeyCommand {
	private final UniqueID plateStageId;

	public UdmRunJobKeyCommand(UdmJobKey key, UniqueID plateStageID) {
		super(key);
		this.plateStageId=plateStageID;
	}

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmCommandAnswer mesg;
		if (model.runJob(jobKey, plateStageId).hasError() == false) {
			mesg = new UdmCommandAnswer(RespondType.OK, this);
		} else {
			mesg = new UdmCommandAnswer(RespondType.ERROR, this);
		}
		mesg.makeResponseOf(this);
		// Only the respond type reflects the run outcome; the returned UdmError comes from sending
		// the answer.
		return respChannel.sendCommand(mesg, id);
	}

	public UniqueID getPlateStageId() {
		return plateStageId;
	}


}

/*
 * Command that deletes one job from the device model's job list; the job is named by the jobKey
 * inherited from UdmJobKeyCommand. execute calls removeJobFromList, then replies with a
 * UdmCommandAnswer whose type is OK or ERROR depending on hasError.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmRemoveJobCommand extends UdmJobKeyCommand {

	public UdmRemoveJobCommand(UdmJobKey key) {
		super(key);
	}

	@Override
	public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id,
							MessageContainerSender<UdmMessageBase> respChannel) {
		UdmCommandAnswer mesg;
		UdmError retVal=model.removeJobFromList(jobKey);
		if(!retVal.hasError()){
			mesg = new UdmCommandAnswer(RespondType.OK, this);
		}
		else{
			mesg = new UdmCommandAnswer(RespondType.ERROR, this);
		}
		// The value returned is the send result, not the removal result. The removal's UdmError
		// reaches the requester only as the ERROR respond type, without its detail.
		return respChannel.sendCommand(mesg, id);	
	}
	
}

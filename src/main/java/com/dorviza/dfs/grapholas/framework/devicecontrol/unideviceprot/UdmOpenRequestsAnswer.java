/*
 * DATA reply carrying the list of open input requests. UdmOpenRequestsRequest builds it from the
 * consumer model. On the receiving side, execute passes the list to the feeder model's
 * setOpenRequests and returns that call's UdmError, leaving the connection id and respChannel
 * unused. getOpenRequests exposes the same list reference.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests.InputRequestList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmOpenRequestsAnswer extends UdmMessageAnswer {
	/**
	 * Stored as the reference passed in; the constructor makes no copy, so later changes to that
	 * list object show through here.
	 */
	private final InputRequestList requests;

	public UdmOpenRequestsAnswer(UdmMessageRequest mesg, InputRequestList requests) {
		super(RespondType.DATA, mesg);
		this.requests = requests;
	}
	
	public InputRequestList getOpenRequests() {
		return requests;
	}

	@Override
	public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
		return model.setOpenRequests(requests);
	}

}

/*
 * Asks the device model for its job list. execute reads getJobList from the consumer model and
 * wraps the list unchanged in a UdmJobListAnswer that names this request as the one answered. It
 * then sends the answer to the caller's connection id over respChannel and returns whatever the
 * send reports.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmJobListRequest extends UdmMessageRequest {


    public UdmJobListRequest() {
    }

    @Override
    public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {

        UdmJobListAnswer answer = new UdmJobListAnswer (this, model.getJobList());
        return respChannel.sendCommand(answer, id);
    }


}

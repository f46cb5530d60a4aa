/*
 * Answers a version query by reading the version info from the device model, wrapping it in a
 * UdmVersionAnswer built from this request, and sending that answer to the connection identified
 * by id over the response channel.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageRequest;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public class UdmVersionRequest extends UdmMessageRequest {
    public UdmError execute(UdmDeviceModelConsumerInterface deviceModel, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
        UdmVersionAnswer answer = new UdmVersionAnswer(this, deviceModel.getVersionInfo());
        // The sender's UdmError result is passed back unchanged, so a failed send reaches the
        // caller.
        return respChannel.sendCommand(answer, id);
    }
}

/*
 * Base for request messages: each is typed COMMAND with RespondType.NORESPOND and is executed
 * against the consumer side of the device model. It is given a response channel on which a
 * subclass can send its answer, as UdmVersionRequest does.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmType;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmMessageRequest extends UdmMessageBase implements UdmRequestInterface {
    public UdmMessageRequest() {
        super(UdmType.COMMAND, RespondType.NORESPOND);
    }

    /**
     * Fallback for subclasses that don't override it: it logs an error and returns a
     * NOTIMPLEMENTED error naming the concrete class.
     */
    public UdmError execute(UdmDeviceModelConsumerInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
        logERROR("Not implemented!");
        return Errors.NOTIMPLEMENTED.getUdmError("Func called: " + getClass().getSimpleName() + ".execute()");
    }
}

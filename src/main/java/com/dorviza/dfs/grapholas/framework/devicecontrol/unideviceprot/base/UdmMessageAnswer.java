/*
 * Base for answer messages: each is typed ANSWER and keeps the request it replies to, so the reply
 * can be matched to that request through its id. Subclasses provide execute; the inherited one
 * only logs and reports not-implemented.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmType;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

import java.util.UUID;

public abstract class UdmMessageAnswer extends UdmMessageBase implements UdmAnswerInterface {
    /**
     * Set once in the constructor; if it is null, getRespondToID throws a NullPointerException.
     */
    final private UdmMessageBase respondTo;

    public UdmMessageAnswer(RespondType rType, UdmMessageRequest respondTo) {
        super(UdmType.ANSWER, rType);
        this.respondTo = respondTo;
    }

    public UUID getRespondToID() {
        return this.respondTo.getId();
    }

    public UdmMessageBase getRespondTo() { return this.respondTo; }

    /**
     * Fallback for subclasses that don't override it: it logs an error and returns a
     * NOTIMPLEMENTED error whose text names the concrete class, as in "Func called:
     * <SimpleName>.execute()".
     */
    public UdmError execute(UdmDeviceModelFeederInterface model, ConnectionIdentification id, MessageContainerSender<UdmMessageBase> respChannel) {
        logERROR("Not implemented!");
        return Errors.NOTIMPLEMENTED.getUdmError("Func called: " + getClass().getSimpleName() + ".execute()");
    }
}

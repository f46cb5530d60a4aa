/*
 * Holds the reply to a ping: it is built with the STSPING code, PING as the answered command and
 * RespondType.DATA, and execute only logs the receipt and returns NOERROR.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsPing extends EgMessageUV {

    public StsPing() {
        super(EgCommandsUV.STSPING, EgCommandsUV.PING, RespondType.DATA);
    }
    
    /**
     * Returns PING directly, the same command passed to the constructor.
     */
    @Override
    public EgCommandsUV getCommandResponded() {
        return EgCommandsUV.PING;
    }

    @Override
    public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
                            MessageContainerSender<EgMessageUV> respChannel) {
        // No model change is made and nothing is sent on respChannel.
        logDEBUGLOW("Ping received");
        return UdmError.NOERROR;
    }
}

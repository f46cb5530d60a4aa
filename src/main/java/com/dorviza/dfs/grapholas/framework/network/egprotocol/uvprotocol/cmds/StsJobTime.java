/*
 * Holds the job time reply, built with the STSJOBTIME code, JOBTIME as the command it answers and
 * RespondType.DATA. Its PLATE, LENGTH and ESTTIME parameters hold the plate id, length and
 * estimated seconds, which execute leaves unused.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsJobTime extends EgMessageUV {

    @Param(protName = "PLATE")
    public String plateID;

    /**
     * Marked non-mandatory but a primitive int, so it reads 0 rather than null whenever nothing
     * assigns it.
     */
    @Param(protName = "LENGTH", isMandatory = false)
    public int length;

    @Param(protName = "ESTTIME")
    public int seconds;

    public StsJobTime() {
        super(EgCommandsUV.STSJOBTIME, EgCommandsUV.JOBTIME, RespondType.DATA);
    }

    /**
     * Always returns SUCCESS without touching the model or the response channel.
     */
    @Override
    public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
                            MessageContainerSender<EgMessageUV> respChannel) {
        return UdmError.SUCCESS;
    }
}

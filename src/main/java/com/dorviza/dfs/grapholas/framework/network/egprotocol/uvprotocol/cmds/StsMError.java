/*
 * Turns an error message from the device into an error in the model. The ERRID and ERRSTR
 * parameters become a DeviceErrorBase through getError, and execute wraps it in a UdmError with
 * the ABORT solution and passes it to model.setError.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.DeviceErrorBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmErrorSolution;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsMError extends  EgMessageUV {
    // Default error solution for StsMError
    private static final UdmErrorSolution DEFAULTERRSOLUTION = UdmErrorSolution.ABORT;

    @Param(protName = "ERRID")
    public int errorCode;

    @Param(protName = "ERRSTR")
    public String errorMessage;

    public StsMError() {
        super(EgMessageBase.MessageType.ERROR, EgCommandsUV.STSMERROR);
    }

    /**
     * Builds a new DeviceErrorBase from the current code and message on each call.
     */
    public DeviceErrorBase getError() {
        return new DeviceErrorBase(errorCode, errorMessage);
    }

    @Override
    public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id, MessageContainerSender<EgMessageUV> respChannel) {
        // The result of setError decides the reply: if it reports no error the message returns
        // NOERROR, otherwise a CANNOTSETERROR error with a fixed text.
        if(!model.setError(new UdmError(this.getError(), DEFAULTERRSOLUTION)).hasError()) {
            return UdmError.NOERROR;
        } else return Errors.CANNOTSETERROR.getUdmError("Cannot set error from StsMError!");
    }
}

/*
 * Pairs a protocol message with the RespondError reported for it. Both references are fixed at
 * construction and returned as given by the two getters.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.RespondError;

public class UdmMessageError {
    private final UdmMessageBase mesg;
    private final RespondError mesgError;

    public UdmMessageError(UdmMessageBase mesg, RespondError mesgError) {
        this.mesg = mesg;
        this.mesgError = mesgError;
    }

    public UdmMessageBase getMesg() {
        return mesg;
    }

    public RespondError getMesgError() {
        return mesgError;
    }


}

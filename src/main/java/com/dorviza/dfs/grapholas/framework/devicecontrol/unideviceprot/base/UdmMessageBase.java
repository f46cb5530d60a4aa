/*
 * Adds the UDM message kind, such as COMMAND or ANSWER, to the network MessageBase, which takes
 * the respond type.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base;

import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmType;
import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

public class UdmMessageBase extends MessageBase{
    final private UdmType mesgType;

    public UdmMessageBase(UdmType mesgType, RespondType rType) {
        super(rType);
        this.mesgType = mesgType;
    }

    /**
     * The no-argument form yields an ANSWER message with RespondType.NORESPOND.
     */
    public UdmMessageBase() {
        this(UdmType.ANSWER, RespondType.NORESPOND);
    }

    public UdmType getMesgType() {
        return mesgType;
    }
}

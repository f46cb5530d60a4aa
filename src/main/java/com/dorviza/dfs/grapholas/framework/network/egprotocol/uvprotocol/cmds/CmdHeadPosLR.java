/*
 * Builds the head position command whose single POS parameter is the LeftRight side given at
 * construction and read back through getSide.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.base.LeftRight;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdHeadPosLR extends EgMessageUV {
    /**
     * Final and set only by the constructor, so a command's side cannot change after it is
     * created.
     */
    @Param(protName = "POS")
    private final LeftRight side;


    public CmdHeadPosLR(LeftRight side) {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.HEADPOSLR);
        this.side = side;
    }

    public LeftRight getSide() { return side; }
}

/*
 * Defines the ping command, which has no parameters; its constructor only sets the COMMAND message
 * type and the PING command code.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdPing extends EgMessageUV {

    public CmdPing() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.PING);
    }
}

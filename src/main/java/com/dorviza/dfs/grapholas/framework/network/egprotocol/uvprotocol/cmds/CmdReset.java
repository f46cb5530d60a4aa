/*
 * Defines the reset command as a message without parameters, tagged only with the COMMAND message
 * type and the RESET command code.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdReset extends EgMessageUV {

    public CmdReset() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.RESET);
    }
}

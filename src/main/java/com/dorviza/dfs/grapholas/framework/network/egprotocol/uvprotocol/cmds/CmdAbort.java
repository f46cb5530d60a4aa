/*
 * Defines the abort command as a message without parameters: the constructor only tags it with the
 * COMMAND message type and the ABORT command code.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdAbort extends EgMessageUV {

    public CmdAbort() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.ABORT);
    }
}

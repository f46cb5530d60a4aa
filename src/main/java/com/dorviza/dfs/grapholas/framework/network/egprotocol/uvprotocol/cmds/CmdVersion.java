/*
 * Defines the version command as a message without parameters, tagged only with the COMMAND
 * message type and the VERSION command code.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdVersion extends EgMessageUV {

    public CmdVersion() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.VERSION);
    }
}

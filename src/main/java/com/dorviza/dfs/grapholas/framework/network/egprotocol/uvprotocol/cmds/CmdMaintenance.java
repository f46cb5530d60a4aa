/*
 * Defines the maintenance command, whose eight SYSTEM_ parameters are all marked non-mandatory
 * through @Param. Only the constructor runs code; it sets the COMMAND type and MAINTENANCE code,
 * and each field keeps the int default 0 until a caller assigns it.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdMaintenance extends EgMessageUV {

    /**
     * StsMaintenance carries the same protocol names as mandatory, while here any of them may be
     * left out.
     */
    @Param(protName = "SYSTEM_PRZALERT", isMandatory = false)
    public int alertPercent;

    @Param(protName = "SYSTEM_PRZWARN", isMandatory = false)
    public int warnPercent;

    @Param(protName = "SYSTEM_MAXCOUNTER", isMandatory = false)
    public int maxCounter;

    @Param(protName = "SYSTEM_MAXINTERVAL", isMandatory = false)
    public int maxInterval;

    @Param(protName = "SYSTEM_COUNTER", isMandatory = false)
    public int counter;

    @Param(protName = "SYSTEM_ACTVAL", isMandatory = false)
    public int actVal;

    @Param(protName = "SYSTEM_INTERVAL", isMandatory = false)
    public int interval;

    @Param(protName = "SYSTEM_LEVEL", isMandatory = false)
    public int level;


    public CmdMaintenance() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.MAINTENANCE);
    }
}

/*
 * Holds the maintenance reply, built with the STSMAINTENANCE code, MAINTENANCE as the command it
 * answers and RespondType.DATA. Its eight SYSTEM_ parameters use the same protocol names as
 * CmdMaintenance, but all of them are mandatory here.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class StsMaintenance extends EgMessageUV {

    @Param(protName = "SYSTEM_PRZALERT")
    public int alertPercent;

    @Param(protName = "SYSTEM_PRZWARN")
    public int warnPercent;

    @Param(protName = "SYSTEM_MAXCOUNTER")
    public int maxCounter;

    @Param(protName = "SYSTEM_MAXINTERVAL")
    public int maxInterval;

    @Param(protName = "SYSTEM_COUNTER")
    public int counter;

    @Param(protName = "SYSTEM_ACTVAL")
    public int actVal;

    @Param(protName = "SYSTEM_INTERVAL")
    public int interval;

    @Param(protName = "SYSTEM_LEVEL")
    public int level;


    /**
     * Uses the three-argument base constructor, so no MessageType is passed as the command classes
     * do.
     */
    public StsMaintenance() {
        super(EgCommandsUV.STSMAINTENANCE, EgCommandsUV.MAINTENANCE, RespondType.DATA);
    }
}

/*
 * Carries a plate loading area state as the integer STATE parameter and converts between that
 * integer and PlateLoadingAreaState. getState and setState go through the static int2State and
 * state2Int, which StsMEvent also uses to decode event numbers.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;

public class CmdPlateState extends EgMessageUV {
    @Param(protName = "STATE")
    private int stateNo;

    public CmdPlateState() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.PLATESTATE);
    }

    public PlateLoadingAreaState getState() throws UndefinedPlateStateException {
        return int2State(stateNo);
    }

    public void setState(PlateLoadingAreaState state) {
        stateNo = state2Int(state);
    }

    /**
     * Maps 0, 1 and 2 to UNNOWN, FREE and OCCUPIED; any other number, for example 5 or -1, throws
     * UndefinedPlateStateException carrying that number.
     */
    public static PlateLoadingAreaState int2State(int stateNo) throws UndefinedPlateStateException {
        switch (stateNo) {
            case 0:
                return PlateLoadingAreaState.UNNOWN;
            case 1:
                return PlateLoadingAreaState.FREE;
            case 2:
                return PlateLoadingAreaState.OCCUPIED;
            default:
                throw new UndefinedPlateStateException(stateNo);
        }
    }

    /**
     * Inverse of int2State; returns -1 when the state matches none of the three cases, a number
     * int2State would reject. A null state throws NullPointerException from the switch.
     */
    public static int state2Int(PlateLoadingAreaState state) {
        switch (state) {
            case UNNOWN:
                return 0;
            case FREE:
                return 1;
            case OCCUPIED:
                return 2;
        }
        return -1;
    }

}

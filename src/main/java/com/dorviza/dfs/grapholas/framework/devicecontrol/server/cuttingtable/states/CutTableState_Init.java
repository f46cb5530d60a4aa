/*
 * Startup state that waits for the core client to report READYFORPLATE and then moves to Idle.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class CutTableState_Init extends CutTableStateBase
{
    
    public CutTableState_Init()
    {
        super(UdmState.INIT, true);
        
    }
    
    @Override
    public void runState(StateMachine<UdmState, CutTableSMContext> sm)
    {
        // Any other IPC state matches no case, so the machine stays in Init and checks again on
        // its next run.
        switch (sm.getContext().getCoreClient().getModel().getIpcState())
        {
            case READYFORPLATE:
                sm.changeState(new CutTableState_Idle());
                break;
            
        }
        
    }
    
}

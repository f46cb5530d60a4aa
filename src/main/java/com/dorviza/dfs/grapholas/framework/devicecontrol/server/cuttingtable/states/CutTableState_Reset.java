/*
 * Reset state. In a single run it clears the model error, drops the jobs on the first two plate
 * stages, resets the state machine error and the core client, then restarts at Init.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class CutTableState_Reset extends CutTableStateBase
{
    
    public CutTableState_Reset()
    {
        super(UdmState.RESET, false);
    }
    
    @Override
    public void runState(StateMachine<UdmState, CutTableSMContext> sm)
    {
        sm.getContext().getModel().setError(UdmError.NOERROR);
        sm.getContext().getModel().getPlateStages().getList().get(0).removeJob();
        sm.getContext().getModel().getPlateStages().getList().get(1).removeJob();
        
        sm.resetError();
        // The client is reset only after jobs and errors are cleared. Init then waits for the
        // client to report READYFORPLATE again.
        sm.getContext().getCoreClient().reset();
        sm.changeState(new CutTableState_Init());
    }
    
}

/*
 * State that holds the machine after a core fault. It makes sure an error is recorded and never
 * changes state itself.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class CutTableState_Error extends CutTableStateBase
{
    
    public CutTableState_Error()
    {
        super(UdmState.ERROR, false);
    }
    
    @Override
    public void runState(StateMachine<UdmState, CutTableSMContext> sm)
    {
        switch (sm.getSubState())
        {
            case 0:
                // Sub-state 0 runs once. If no error is recorded yet, UNKNOWN_ERROR is set so this
                // state never reports NOERROR. Later sub-states match no case and do nothing.
                if (sm.getError() == UdmError.NOERROR)
                {
                    sm.setError(Errors.UNKNOWN_ERROR.getUdmError());
                }
                sm.nextSubState();
                break;
            
        }
        
    }
    
}

/*
 * Shared base for the cutting table states. It adds an error check that watches the core client's
 * IPC state and moves the state machine into the Error state when that client reports ERROR.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.udm.UdmStateBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public abstract class CutTableStateBase extends UdmStateBase<CutTableSMContext>
{
    
    public CutTableStateBase(UdmState myState, boolean enableErrorCheck)
    {
        super(myState, enableErrorCheck);
    }
    
    @Override
    public UdmError errorCheck(StateMachine<UdmState, CutTableSMContext> sm)
    {
        UdmError err = UdmError.NOERROR;
        
        // Only the IPC state ERROR counts as a fault. Every other IPC state leaves the result at
        // NOERROR.
        if (sm.getContext().getCoreClient().getModel().getIpcState() == MermaidIpcState.ERROR)
        {
            err = Errors.CORE_ONERROR.getUdmError();
        }
        
        if (err != UdmError.NOERROR)
        {
            // The switch to Error happens here, before the caller sees the returned error.
            sm.changeState(new CutTableState_Error());
        }
        
        if (isOnDebug() && err != UdmError.NOERROR)
        {
            logDEBUGLOW("ErrorCheck:" + err.toString());
        }
        return err;
    }
    
}

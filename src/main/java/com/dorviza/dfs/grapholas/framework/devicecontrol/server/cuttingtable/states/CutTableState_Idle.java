/*
 * Waiting state of the cutting table. It falls back to Init when the core client is no longer
 * ready for a plate, and starts RunJob when the second plate stage holds a job.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CuttingTableClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFullInterface;

public class CutTableState_Idle extends CutTableStateBase
{
    
    public CutTableState_Idle()
    {
        super(UdmState.IDLE, true);
    }
    
    @Override
    public void runState(StateMachine<UdmState, CutTableSMContext> sm)
    {
        UdmDeviceModelFullInterface model = sm.getContext().getModel();
        CuttingTableClient client = sm.getContext().getCoreClient();
        
        // Readiness is checked first, so a job never starts while the client is in any IPC state
        // other than READYFORPLATE.
        if (client.getModel().getIpcState() != MermaidIpcState.READYFORPLATE)
        {
            sm.changeState(new CutTableState_Init());
        }
        else if (model.getPlateStages().getList().get(1).getJob() != UdmJob.NOJOB)
        {
            // Index 1 needs a stage list with at least two entries. With no job on that stage, the
            // state simply stays Idle.
            sm.changeState(new CutTableState_RunJob());
        }
        
    }
    
}

/*
 * Processing state for the job on the second plate stage. Sub-state 0 hands the job to the core
 * client and sub-state 1 polls its result, returning to Idle when it is done.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.CutTableSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class CutTableState_RunJob extends CutTableStateBase
{
    
    public CutTableState_RunJob()
    {
        super(UdmState.PROCESSING, true);
    }
    
    @Override
    public void runState(StateMachine<UdmState, CutTableSMContext> sm)
    {
        // The job is read from stage 1, the stage whose job makes Idle start RunJob; it is cleared
        // when the job finishes.
        PlateStage cutStage = sm.getContext().getModel().getPlateStages().getList().get(1);
        UdmJobInterface job = cutStage.getJob();
        
        UdmJobRunResult res;
        switch (sm.getSubState())
        {
            case 0:
                // The test uses the exact class, so subclasses don't match. Any other job leaves
                // the state in sub-state 0, and it is checked again on the next run.
                if (job.getClass() == MermaidIpcJob.class)
                {
                    // resetJob runs before the client's model receives the job, and the sub-state
                    // advances only after both steps.
                    job.resetJob();
                    sm.getContext().getCoreClient().getModel().setJob((MermaidIpcJob) job);
                    sm.nextSubState();
                }
                break;
            case 1:
                res = runJob(sm, job);
                switch (res)
                {
                    case DONE:
                        cutStage.removeJob();
                        sm.changeState(new CutTableState_Idle());
                        break;
                    case RUNNING:
                        break;
                    // Any result other than DONE or RUNNING copies the job's error into the state
                    // machine. The job stays on its stage and the state is not changed here.
                    default:
                        sm.setError(job.getError());
                        break;
                }
        }
        
    }
    
}

/*
 * Drives one plate through the table's IPC handshake as a polled job. Each runJob call reads the
 * IPC state from the CuttingTableAutomationModel held by the state machine's CutTableSMContext,
 * and moves a substate counter from 0 to 1 to 2 while writing table-side states back to the model.
 * Any IPC state outside the set allowed for the current substate marks the job as errored. The job
 * also registers itself as the model's current job, which is what the REST layer reports as file
 * name and orientation.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.CuttingTableAutomationModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

import java.util.EnumSet;

public class MermaidIpcJob extends UdmJobBase {
  private final String filename;
  private final IpcOrientation orient;

  public MermaidIpcJob(String fname, IpcOrientation orient, UdmJobType ty) {
    super(ty);
    this.filename = fname;
    this.orient = orient;
  }

  /**
   * Leaves the job type to the base class's no-argument constructor; the model's setJob(String,
   * IpcOrientation) uses this form.
   */
  public MermaidIpcJob(String fname, IpcOrientation orient) {
    this.filename = fname;
    this.orient = orient;
  }

  public synchronized String getFilename() {
    return filename;
  }

  public synchronized IpcOrientation getOrient() {
    return orient;
  }

  @Override
  public String getUiName() {
    // Joins with the orientation's toString, so file "p1" gives "p1_" followed by that text.
    return filename + "_" + orient;
  }

  @Override
  public String getUiSubName() {
    return "File:" + filename + " Orientation:" + orient.name()+"["+orient.getRotationDegree()+" deg.]";
  }

  @Override
  public boolean isAutomationAvailable() {
    return true;
  }

  @Override
  public int getJobDurationSec() {
    return -1;// TODO: get information from ctm machine to get finished signal
  }

  @Override
  public boolean isReady2Process() {
    return true;
  }

  private static CutTableSMContext getContext(StateMachine<UdmState, ?> sm) throws EInvalidContext {
    // Exact class comparison, so a subclass of CutTableSMContext is rejected too.
    if (sm.getContext().getClass() == CutTableSMContext.class) return (CutTableSMContext) sm.getContext();
    throw new EInvalidContext(CutTableSMContext.class, sm.getContext().getClass());
  }

  @Override
  public UdmJobRunResult runJob(StateMachine<UdmState, ?> sm) {
    // run state machine with the needed sub-steps, driven by the IPC state of the model

    try {
      checkStarted(); // throws exce if job not started
      if (isOnError()) return UdmJobRunResult.ERROR; // job is in error
      CutTableSMContext cntxt = getContext(sm);// get the needed statemachine context
      CuttingTableAutomationModel model = cntxt.getCoreClient().getModel();
      // Substates past 2 match no case, and the call falls through to RUNNING.
      switch (getSubstate()) {
        case 0: // start when READYFORPLATE
          // In substate 0 the only allowed state is READYFORPLATE, so any other state (including
          // UNDEFINED after a model timeout) errors the job instead of waiting.
          if (checkActualIpcState(EnumSet.of(MermaidIpcState.READYFORPLATE), model.getIpcState())) {
            // Making this the model's job lets GET /job and /ipcfilename report its file from this
            // point on.
            cntxt.getCoreClient().getModel().setJob(this);
            cntxt.getCoreClient().getModel().setMermaidState(MermaidState.PLATEINGRABPOSITION);
            nextSubState();
          }
          break;
        case 1:
          // check if plate is in grab position --> wait for READYTOPULLPLATE
          // TODO: plate is out cutting area ack after cutting
          checkActualIpcState(EnumSet.of(MermaidIpcState.READYFORPLATE, MermaidIpcState.READYTOPULLPLATE), model.getIpcState());
          // READYFORPLATE passes the check above but leaves the job in substate 1; only
          // READYTOPULLPLATE moves it on.
          if (model.getIpcState() == MermaidIpcState.READYTOPULLPLATE) {
            model.setMermaidState(MermaidState.PLATEREADY);
            nextSubState();
          }
          break;
        case 2: // wait for plate to be proccessed --> job is done on NOTINMERMAIDMODE
          checkActualIpcState(EnumSet.of(MermaidIpcState.PROCESSINGJOB,
              MermaidIpcState.READYTOPULLPLATE, MermaidIpcState.NOTINMERMAIDMODE), model.getIpcState());
          // PROCESSINGJOB and READYTOPULLPLATE keep it waiting; DONE is returned directly, before
          // the error check at the end.
          if (model.getIpcState() == MermaidIpcState.NOTINMERMAIDMODE) {
            return UdmJobRunResult.DONE;
          }
          break;
      }
    } catch (EInvalidContext e) {
      // A wrong context type maps to SERVER_WRONGJOBTYPE; the check at the end then turns the call
      // into ERROR.
      addJobLog(UdmJobLogType.ERROR, "Exception on run job!" + e.getMessage());
      setError(Errors.SERVER_WRONGJOBTYPE.getUdmError());
    } catch (Exception e) {
      addJobLog(UdmJobLogType.ERROR, "Exception on run job!" + e.getMessage());
      setError(Errors.UNKNOWN_ERROR.getUdmError(e.getMessage()));
    }
    // Reached after a caught exception, a failed state check or a plain wait. Each model getter
    // used above also refreshes the model's lastRequest time, so polling by this job holds off the
    // model's timeout.
    if (isOnError()) return UdmJobRunResult.ERROR;
    return UdmJobRunResult.RUNNING;
  }

  @Override
  public String getString() {
    return getClass().getSimpleName() + ":" + getUiName();
  }

  private boolean checkActualIpcState(EnumSet<MermaidIpcState> allowed, MermaidIpcState actual) {
    // Example: allowed {READYFORPLATE} with actual UNDEFINED gives false, logs the expected set
    // and sets UNEXPECTEDSTATE; the caller decides whether to act on the result.
    boolean res = allowed.contains(actual);
    if (!res) {
      String errInfo = getLogName() + ":Unexpected iPC state:" + actual + ". Expected one of: " + allowed.toString();
      addJobLogERROR(errInfo);
      setError(Errors.UNEXPECTEDSTATE.getUdmError(errInfo));
    }
    return res;
  }

  @Override
  public boolean resetJob() {
    // Returns true whatever the base reset reports.
    super.resetJob();
    addJobLogINFO("Job resetted");
    return true;
  }
}

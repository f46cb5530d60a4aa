/*
 * Server model that ties a state machine to one cutting-table client. The constructor builds the
 * client from the model settings and subscribes itself to the client's property changes. It stores
 * the client and the inner server model in the shared CutTableSMContext, then registers a load
 * stage and a process stage. startModel sets the init state and then starts the client. stopModel
 * and getVersionInfo delegate to the client, and doReset goes through the state machine.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateLoadStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateProcessStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStageList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states.CutTableState_Init;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.states.CutTableState_Reset;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeListener;

/**
 * Server model that drives a cutting table through a {@link CuttingTableClient}.
 */
public class CutTableServerModel extends UdmServerModelBase<CutTableSMContext> {

  /**
   * Model name passed to the base constructor.
   */
  private static final String NAME = "MERMAID CutTableServer";
  private static final String LOADSTAGENAME = "LOADTABLE";
  private static final String CUTSTAGENAME = "CUTTABLE";
  /**
   * Same instance that the context holds, so this model and the states act on one client.
   */
  private CuttingTableClient coreClient;


  public CutTableServerModel(final CutTableServerModelSettings settings, final UdmServerSettings udmSettings) {
    // The context starts with a null model; setModel below supplies it once the base constructor
    // has run.
    super(NAME, udmSettings, new CutTableSMContext(null));
    this.coreClient =
        new CuttingTableClient(settings.getCoreConnection(), settings.getRequestTimeOut());
    // This model acts as a PropertyChangeListener and is registered on the client's current
    // automation model. A later setModel on the client would leave it listening to the old model.
    this.coreClient.addPropertyChangeListener(this);

    getContext().setCoreClient(coreClient);
    getContext().setModel(this.udmServerModel);

    // The states run the job put on stage 1 (see CutTableState_Idle, CutTableState_RunJob).
    PlateStageList stages = new PlateStageList();
    // The load stage is added first and the process stage second, so any lookup by position sees
    // them in that order.
    stages.add(new PlateLoadStage(LOADSTAGENAME));
    stages.add(new PlateProcessStage(CUTSTAGENAME));
    this.udmServerModel.setPlateStages(stages);
  }


  @Override
  public boolean startModel() {
    // The state is changed before the client starts, so the init state is set even when the start
    // fails. The return value is only the client's start result.
    this.sm.changeState(new CutTableState_Init());
    return this.coreClient.startClient();
  }

  @Override
  public boolean stopModel() {
    // Stops only the client's REST server; the state machine stays in its current state.
    return this.coreClient.stopServer();
  }

  @Override
  protected UdmError doReset() {
    // The state machine's reset calls onReset: the reset state resets the core client and waits in Init.
    this.sm.reset();
    return UdmError.SUCCESS;
  }

  @Override
  public UdmVersionInfo getVersionInfo() {
    // Pairs the version reported by the client's automation model with this program's UI version.
    final EGSimpleVersion coreVersion = coreClient.getVersion();
    final EGSimpleVersion serverVersion = VersionInfo.getUiVersion();
    return new UdmVersionInfo(coreVersion, serverVersion);
  }



  @Override
  public void onReset(final StateMachine<UdmState, CutTableSMContext> sm) {
    sm.changeState(new CutTableState_Reset());
  }

  @Override
  public void beforeSMRun(final StateMachine<UdmState, CutTableSMContext> sm) {

  }

  @Override
  public void afterSMRun(final StateMachine<UdmState, CutTableSMContext> sm) {

  }

  @Override
  protected void onDebugChangedOff(final PropertyChangeListener obj) {

  }

  @Override
  protected void onDebugChangedOn(final DebugPropertyChangeLogger dbgChangeLog) {

  }


}

/*
 * Initial state of the automation server state machine, bound to UdmState.INIT. runState does
 * nothing, so entering this state leaves the context unchanged.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation.AutomationSrvSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class AutomationSrvStateInit extends AutomationSrvStateBase {

  public AutomationSrvStateInit() {
    // The true flag is enableErrorCheck, which here meets the inherited errorCheck.
    super(UdmState.INIT, true);
  }

  @Override
  public void runState(final StateMachine<UdmState, AutomationSrvSMContext> sm) {
  }

}

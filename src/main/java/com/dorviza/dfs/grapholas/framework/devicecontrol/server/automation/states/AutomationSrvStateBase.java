/*
 * Common base for the automation server states. It fixes the context type to
 * AutomationSrvSMContext, so subclasses get typed access to the client list through the state
 * machine.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation.AutomationSrvSMContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.udm.UdmStateBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public abstract class AutomationSrvStateBase extends UdmStateBase<AutomationSrvSMContext> {

  public AutomationSrvStateBase(final UdmState state, final boolean enableErrorCheck) {
    super(state, enableErrorCheck);
  }


  /**
   * Returns null for every state. Subclasses that pass true for enableErrorCheck inherit this
   * result unless they override the method.
   */
  @Override
  public UdmError errorCheck(final StateMachine<UdmState, AutomationSrvSMContext> sm) {
    return null;
  }


}

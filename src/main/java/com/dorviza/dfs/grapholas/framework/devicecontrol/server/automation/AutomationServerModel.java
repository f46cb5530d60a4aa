/*
 * Server model for the automation server, built on UdmServerModelBase with an
 * AutomationSrvSMContext that each instance creates for itself. createModel builds a device info
 * from a fixed display name, product name and the AUTOMATION type. It passes only that info's name
 * on to the constructor, together with the given settings. The start, stop, version, reset and
 * state-machine hooks return constant results and change no state, so a model built this way holds
 * only its name, settings and context.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.devicecontrol.Type;
import com.dorviza.dfs.grapholas.framework.devicecontrol.UdmVersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

import java.beans.PropertyChangeListener;

public class AutomationServerModel extends UdmServerModelBase<AutomationSrvSMContext> {

  /**
   * Display name given as the first argument to UdmDeviceInfo in createModel.
   */
  private static final String AUTOMATIONSRVNAME = "Automation Server";
  /**
   * Product name given as the second argument to UdmDeviceInfo in createModel.
   */
  private static final String AUTOMATIONSRVPRDUCTNAME = "AutomationServer";

  public AutomationServerModel(final String name, final UdmServerSettings settings) {
    // Each model gets a fresh context from the no-argument constructor, so the context's client
    // list starts unset until someone calls setClients.
    super(name, settings, new AutomationSrvSMContext());
  }

  /**
   * The device info is local to this method; only its name survives, used as the model name
   * alongside the given settings.
   */
  public static AutomationServerModel createModel(final UdmServerSettings sets) {
    final UdmDeviceInfo info = new UdmDeviceInfo(AUTOMATIONSRVNAME, AUTOMATIONSRVPRDUCTNAME, Type.AUTOMATION);
    return new AutomationServerModel(info.getName(), sets);
  }

  @Override
  public boolean startModel() {
    return false;
  }

  @Override
  public boolean stopModel() {
    return false;
  }

  @Override
  public UdmVersionInfo getVersionInfo() {
    return null;
  }

  @Override
  public void onReset(final StateMachine<UdmState, AutomationSrvSMContext> sm) {
  }

  @Override
  public void beforeSMRun(final StateMachine<UdmState, AutomationSrvSMContext> sm) {
  }

  @Override
  public void afterSMRun(final StateMachine<UdmState, AutomationSrvSMContext> sm) {
  }

  @Override
  protected UdmError doReset() {
    return null;
  }

  @Override
  protected void onDebugChangedOff(final PropertyChangeListener obj) {
  }

  @Override
  protected void onDebugChangedOn(final DebugPropertyChangeLogger dbgChangeLog) {
  }


}

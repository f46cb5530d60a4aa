/*
 * Settings for the automation server that differ from UdmServerAppSettingsBase only by passing
 * AUTOSRVPORTDEFAULT to the base constructor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppSettingsBase;

public class AutomationServerSettings extends UdmServerAppSettingsBase {

  private static final int AUTOSRVPORTDEFAULT = 5522;

  public AutomationServerSettings() {
    super(AUTOSRVPORTDEFAULT);
  }

}

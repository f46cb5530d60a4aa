/*
 * State-machine context for the automation server that adds one mutable client list to
 * UdmServerContext. The list is null until setClients is called, because the constructor leaves it
 * unset.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm.UdmClientList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerContext;

public class AutomationSrvSMContext extends UdmServerContext {

  private UdmClientList clients;

  public AutomationSrvSMContext() {
  }

  public UdmClientList getClients() {
    return clients;
  }

  public void setClients(final UdmClientList clients) {
    this.clients = clients;
  }

}

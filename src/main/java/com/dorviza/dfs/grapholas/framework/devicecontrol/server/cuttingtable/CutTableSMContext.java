/*
 * State-machine context for the cutting-table server that holds a CuttingTableClient alongside the
 * model passed to UdmServerContext.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmDeviceModelServer;

public class CutTableSMContext extends UdmServerContext {

  private CuttingTableClient coreClient;

  /**
   * CutTableServerModel passes null here and supplies the model afterwards through setModel.
   */
  public CutTableSMContext(final UdmDeviceModelServer model) {
    super(model);
  }

  public CuttingTableClient getCoreClient() {
    return coreClient;
  }

  public void setCoreClient(final CuttingTableClient coreClient) {
    this.coreClient = coreClient;
  }

}

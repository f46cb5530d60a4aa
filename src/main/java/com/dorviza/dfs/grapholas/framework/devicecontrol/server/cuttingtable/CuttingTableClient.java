/*
 * Wraps one automation model and one REST server built around it from a single endpoint and
 * timeout. Starting, stopping and the running check go to the REST server. Reset, listener
 * registration and the version go to the model.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.CuttingTableAutomationModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.KongsBergRestSrv;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeListener;

/**
 * 1 Core = 1 Model = 1 Rest Server
 */
public class CuttingTableClient {

  private KongsBergRestSrv restSrv;
  private CuttingTableAutomationModel model;

  public CuttingTableClient(final Domain coreConn, final int requestTimeOut) {
    // The model is created first because the REST server receives it at construction.
    this.model = new CuttingTableAutomationModel(VersionInfo.getUiVersion(), requestTimeOut);
    this.restSrv = new KongsBergRestSrv(coreConn, model);
  }

  public UdmError reset() {
    model.reset();
    return UdmError.SUCCESS;
  }

  public boolean startClient() {
    return restSrv.startServer();
  }

  public boolean stopServer() {
    return restSrv.stopServer();
  }

  public synchronized CuttingTableAutomationModel getModel() {
    return this.model;
  }

  /**
   * Only this reference changes: the REST server keeps the model it was built with, and listeners
   * added earlier stay on the old model.
   */
  public synchronized void setModel(final CuttingTableAutomationModel model) {
    this.model = model;
  }

  public void addPropertyChangeListener(final PropertyChangeListener l) {
    this.model.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(final PropertyChangeListener l) {
    this.model.removePropertyChangeListener(l);
  }

  /**
   * Reports whether the REST server is running, not whether the model itself is active.
   */
  public boolean isModelRunning() {
    return this.restSrv.isServerRunning();
  }


  public EGSimpleVersion getVersion() {
    // The version comes from the automation model, not from this program's own version info.
    return model.getAutomationVersion();
  }

}

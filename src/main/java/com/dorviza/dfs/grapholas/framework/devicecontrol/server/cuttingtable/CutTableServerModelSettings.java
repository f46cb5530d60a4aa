/*
 * Settings for the cutting-table client: the core endpoint, a request timeout and a feature list.
 * CutTableServerModel reads the endpoint and timeout once, when it builds its client. features has
 * no setter, so it can only be set through the constructor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.network.Domain;

public class CutTableServerModelSettings extends AppBaseSettings {

  private Domain coreConnection;
  /**
   * Passed unchanged to CuttingTableAutomationModel by CuttingTableClient, so its unit is whatever
   * that model expects.
   */
  private int requestTimeOut;
  private UdmFeatureList features;

  /**
   * Nothing is checked, so a null endpoint or a zero or negative timeout is stored as given.
   */
  public CutTableServerModelSettings(final Domain coreConnection, final int requestTimeOut, final UdmFeatureList features) {
    this.coreConnection = coreConnection;
    this.requestTimeOut = requestTimeOut;
    this.features = features;
  }


  public Domain getCoreConnection() {
    return coreConnection;
  }

  public void setCoreConnection(final Domain coreConnection) {
    this.coreConnection = coreConnection;
  }

  public int getRequestTimeOut() {
    return requestTimeOut;
  }

  public void setRequestTimeOut(final int requestTimeOut) {
    this.requestTimeOut = requestTimeOut;
  }

  public UdmFeatureList getFeatures() {
    return features;
  }



}

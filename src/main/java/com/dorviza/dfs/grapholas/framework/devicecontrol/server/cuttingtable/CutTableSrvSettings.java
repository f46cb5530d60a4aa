/*
 * Default configuration for the cutting-table server. The constructor gives the base a
 * UdmServerSettings with the default port, model-update broadcasting switched on and new
 * state-machine settings. It then creates the cutting-table model settings from the default
 * endpoint, the default request timeout and a new feature list.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.framework.devicecontrol.feature.UdmFeatureList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppSettingsBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineSettings;
import com.dorviza.dfs.grapholas.framework.network.Domain;

public class CutTableSrvSettings extends UdmServerAppSettingsBase {

  private static final int DEFAULTMERMAIDPORT = 5566;

  /**
   * Default core endpoint, passed by CutTableServerModel to the cutting-table client and from
   * there to its REST server.
   */
  private static final Domain DEFAULTIPCSERVER = new Domain("http://localhost", 27016);

  /**
   * Default request timeout, stored in CutTableServerModelSettings and handed on to the client's
   * automation model.
   */
  private static final int DEFAULTIPCREQUESTTIMEOUT = 10;

  private static final boolean DEFAULTBROADCASTMODELUPDATES = true;


  private CutTableServerModelSettings cutTableModelSettings;

  public CutTableSrvSettings() {
    // Broadcasting of model updates is on by default.
    super(new UdmServerSettings(DEFAULTMERMAIDPORT, DEFAULTBROADCASTMODELUPDATES, new StateMachineSettings()));

    final UdmFeatureList features = new UdmFeatureList();
    this.cutTableModelSettings =
        new CutTableServerModelSettings(DEFAULTIPCSERVER, DEFAULTIPCREQUESTTIMEOUT, features);
  }


  public CutTableServerModelSettings getCutTableModelSettings() {
    return cutTableModelSettings;
  }


  /**
   * A replacement only affects models built after the call, because CutTableServerModel reads
   * these settings once in its constructor.
   */
  public void setCutTableModelSettings(final CutTableServerModelSettings cutTableModelSettings) {
    this.cutTableModelSettings = cutTableModelSettings;
  }

}

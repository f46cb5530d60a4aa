/*
 * JSON body for /ipcstatus, carrying the IPC state and the inherited information string.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;

public class MermaidJsonIpcState extends MermaidJsonRespond {
  private final MermaidIpcState state;

  /**
   * Without a no-argument constructor, fields absent from the posted JSON may stay null, which is
   * why setIpcState checks both state and information string for null.
   */
  public MermaidJsonIpcState(String informationString, MermaidIpcState state) {
    super(informationString);
    this.state = state;
  }

  public MermaidIpcState getState() {
    return state;
  }
}

/*
 * JSON body for GET and POST /status: the table state plus the inherited information string.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;

public class MermaidJsonAutomationState extends MermaidJsonRespond {
  private final MermaidState state;

  public MermaidJsonAutomationState(String informationString, MermaidState state) {
    super(informationString);
    this.state = state;
  }

  @SuppressWarnings("unused")
  private MermaidJsonAutomationState() {
    this("", null);
  }

  public MermaidState getState() {
    return state;
  }

  @Override
  public String toString() {
    return "State: " + state + " InfoString:" + getInformationString();
  }
}

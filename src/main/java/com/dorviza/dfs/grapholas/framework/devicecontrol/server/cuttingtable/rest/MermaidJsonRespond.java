/*
 * Base for the JSON bodies, holding an optional information string serialized as
 * InformationString.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

public class MermaidJsonRespond {

  private final String informationString;

  public synchronized String getInformationString() {
    return informationString;
  }

  public MermaidJsonRespond(String informationString) {
    this.informationString = informationString;
  }

}

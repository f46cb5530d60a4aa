/*
 * Table-side states set by MermaidIpcJob or posted to /status.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

/**
 * Mermaid Table State
 */
public enum MermaidState {
  IDLE, PLATELOADING, PLATEINGRABPOSITION, PLATEREADY, ERROR, OFFLINE, UNKNOWN;
  /**
   * Cached once because values() returns a new array on each call.
   */
  private static MermaidState[] vals = values();

  public MermaidState next() {
    // Wraps around: UNKNOWN (ordinal 6 of 7) gives (6+1)%7=0, which is IDLE.
    return vals[(this.ordinal() + 1) % vals.length];
  }
}

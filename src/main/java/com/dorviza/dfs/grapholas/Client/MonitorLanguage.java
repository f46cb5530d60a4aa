/*
 * Holds indexed UI strings; only entry 0, the window title with version, is filled.
 */
package com.dorviza.dfs.grapholas.Client;

public class MonitorLanguage {
  private static final int MAX=100;
  double version=0.000;
  public String t[] = new String[MAX];

  public MonitorLanguage() {
    this.t[0] = "MergeMonitor V" + this.version;

  }
}

/*
 * Adds energy, time and passes fields to PlateFormat for a plate exposed from the back only.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

public class BackOnlyFormat extends PlateFormat {
  public double energy;
  public double time;
  public double passes;

  public BackOnlyFormat() {
  }
}

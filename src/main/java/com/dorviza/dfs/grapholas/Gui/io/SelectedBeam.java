package com.dorviza.dfs.grapholas.Gui.io;

/** Class to store information about the beam selection for processing.
 *
 */
public class SelectedBeam 
{
  /**
   * Holds one beam choice. lspec, speed and power are not set by the constructor and stay 0.0
   * until assigned. usedResolution also starts at 0.0.
   */
  public int beam;
  public String beamTable;
  public int parBeam;
  public double usedResolution=0.0;
  public double lspec;
  public double speed;
  public double power;
  /**
   * implements a selectedBeam Object  
   * @param b in Integer
   * @param table the String with the Table lookup 
   * @param parBeam the in Integer with the parBeam
   */
  public SelectedBeam(int b,String table,int parBeam)
  {
    beam=b;
    beamTable=table;
    this.parBeam=parBeam;
  }
  

}

package com.dorviza.dfs.grapholas.Gui.io;

/**
 * Class to store speed and Power together with the a ok boolean. used
 * to return values on a lookup request.
 *
 */
public class SpeedPowerObject 
{
  /**
   * ok stays false until a lookup sets it.
   */
  int error;
  public boolean ok;
  public SelectedBeam sb;
  public double maxPower;
  public SpeedPowerObject(SelectedBeam sb)
  {
    this.sb=sb;
  }
}

/*
 * Holds the settings for one exposure step: time, energy, passes, a type flag and an estimated
 * duration. It also keeps two back energies, a default one and a user one. getUsedBackEnergy picks
 * the user value when it is positive and the default otherwise. A userBackEnergy of -1 or 0
 * therefore means no user value has been set.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

public class ExposeParams {
  public double mainTime = 0;
  public double mainEnergy = 0;
  public double passes = 0;
  public double userBackEnergy = -1;
  private double backEnergy = 0;
  public boolean type = false;
  public int estTime = 0;
  public boolean steppedFloorcheck = false;

  public ExposeParams() {
  }

  public ExposeParams(double mt, double me, double be, double ube, double p,
                      boolean type, boolean steppedFloor) {
    this.mainTime = mt;
    this.mainEnergy = me;
    this.backEnergy = be;
    this.userBackEnergy = ube;
    if (ube <= 0.0)
      ube = be;
    this.passes = p;
    this.type = type;
    this.steppedFloorcheck = steppedFloor;
  }

  public void setBackEnergy(double be) {
    backEnergy = be;
  }

  public double getBackEnergy() {
    return backEnergy;
  }

  public double getUsedBackEnergy() {
    // falls back to the default back energy when no user value is set
    if (userBackEnergy <= 0.0)
      return backEnergy;

    return userBackEnergy;
  }

  public void setUserBackEnergy(double d) {
    this.userBackEnergy = d;
  }

  /**
   * After this call the user value equals the default, so getUsedBackEnergy returns backEnergy
   * either way.
   */
  public void resetUserBackEnergy() {
    this.userBackEnergy = backEnergy;
  }

}

package com.dorviza.dfs.grapholas.Gui.io;

import java.util.Vector;

/**
 * A Vector that also holds additional stripe information
 * like mixedRes and the minimal resolution.
 *  
 */
public class Stripe extends Vector
{
  private static final long serialVersionUID=868L;
  public Vector beams; //unchanged data from S4G interface
  public int adv_beam;//used by the OrderProcess of the rotate process
  public String parfilename;//where this Stripe comes from
  public boolean mixedRes=false; //later use for banded resolution change for all types of plotters
  private double minRes=0.0;
  
  public double getMinRes()
  {
    return minRes;
  }
  public void setMinRes(double r)
  {
    minRes=r;
  }
  
}

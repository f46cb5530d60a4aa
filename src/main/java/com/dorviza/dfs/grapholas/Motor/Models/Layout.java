/*
 * Scales lengths given for a 211 by 158 reference size to an actual size, per axis. With an actual
 * size of 422 by 158, getX(10) returns 20 and getY(10) returns 10.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Dimension;

public class Layout {
  public final DPoint oneToOne = new DPoint(211.0, 158.0);
  DPoint actualSize;
  Dimension myDisplay;
  DPoint scale;

  public Layout(DPoint actualSize, Dimension myDisplay) {
    this.actualSize = actualSize;
    this.myDisplay = myDisplay;
    getScale();
  }

  private void getScale(){
    scale = new DPoint(actualSize.getX().doubleValue() / oneToOne.getX().doubleValue(),
                       actualSize.getY().doubleValue() / oneToOne.getY().doubleValue());
  }

  public double getX(double d){
     return scale.getX().doubleValue() * d;
  }

  public double getY(double d){
     return  scale.getY().doubleValue() * d;
  }
}

/*
 * Places a rectangle given in reference layout units and converts it to integer pixels, stored in
 * box and in x, y, w and h. Every setter rebuilds all of these through init.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

public class PositionObject {
  Layout layout;
  private DBox bounds = new DBox(0.0, 0.0, 0.0, 0.0);
  private DPoint pixelScale;
  public IBox box;
  public int x;
  public int y;
  public int w;
  public int h;

  public PositionObject(Layout layout, double w, double h) {
    this(layout,0.0,0.0,w,h);
  }

  public PositionObject(Layout layout, double x, double y, double w, double h) {
    this.layout = layout;
    // Pixels per actual-size unit. Combined with Layout's scaling, a value maps to value times
    // display size over the 211 or 158 reference, whatever the actual size.
    pixelScale = new DPoint(layout.myDisplay.width / layout.actualSize.getX().doubleValue(),
                            layout.myDisplay.height / layout.actualSize.getY().doubleValue());

    setBounds(x, y, w, h);
  }

  public void setPosition(double x, double y) {
    bounds = new DBox(x, y, bounds.getWidth().doubleValue(), bounds.getHeight().doubleValue());
    init();
  }

  public void setDimension(double w, double h) {
    bounds = new DBox(bounds.getX().doubleValue(),
                      bounds.getY().doubleValue(), w, h);
    init();
  }

  public void setBounds(double x, double y, double w, double h) {
    bounds = new DBox(x, y, w, h);
    init();
  }

  /**
   * Width and height are converted on their own, not as differences of rounded edges.
   */
  private void init() {
    box = new IBox(getXPixel(bounds.getX().doubleValue()),
                   getYPixel(bounds.getY().doubleValue()),
                   getXPixel(bounds.getWidth().doubleValue()),
                   getYPixel(bounds.getHeight().doubleValue()));

    x = box.getX().intValue();
    y = box.getY().intValue();
    w = box.getWidth().intValue();
    h = box.getHeight().intValue();
  }


  /**
   * Rounds half up for non-negative values, e.g. a display width of 844 maps 10 to 10*844/211 =
   * 40. For negative values the cast truncates toward zero after adding 0.5.
   */
  public int getXPixel(double v) {
    v = layout.getX(v);
    return (int) (v * pixelScale.getX().doubleValue() + 0.5);
  }


  public int getYPixel(double v) {
    v = layout.getY(v);
    return (int) (v * pixelScale.getY().doubleValue() + 0.5);
  }
}

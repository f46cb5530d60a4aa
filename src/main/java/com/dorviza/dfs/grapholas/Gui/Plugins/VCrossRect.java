/*
 * Holds a rectangle box with a pen and an optional label; clone is shallow, so the box is shared,
 * and toString prefixes the label.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VCrossRect implements Cloneable {
  public DBox box;
  String label;
  int pen;

  public VCrossRect(DBox s, int pen) {
    this(s, "", pen);
  }

  public VCrossRect(DBox s, String l, int pen) {
    box = s;
    label = l;

    this.pen = pen;
  }

  @Override
  public VCrossRect clone() throws CloneNotSupportedException {
    return (VCrossRect) super.clone();
  }

  @Override
  public String toString() {
    return label + " VCrossRect box=" + box + " pen=" + pen;
  }
}

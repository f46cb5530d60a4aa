/*
 * A raw Vector for one separation that carries its name, width and height. The constructor leaves
 * the preview file name null.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import java.util.Vector;

public class PatchSep extends Vector
{
 public String sepname,preViewFileName;
 public double width,height;
 public PatchSep(String name, double w, double h)
 {
  sepname=name;
  width=w;
  height=h;
 }
}

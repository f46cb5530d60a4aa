/*
 * Holds an AWT image with a name, both set once in the constructor.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import java.awt.Image;

public class NamedImage
{
 Image image;
 String name;
 public NamedImage(Image img, String name)
 {
  this.image=img;
  this.name=name;
 }
 
}

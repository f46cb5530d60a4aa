/*
 * Keeps an overlay image with its box and color, and copies the image's pixels once at
 * construction so getPixel can read ARGB values by position. The box's width and height set how
 * much of the image is grabbed, starting from its top-left corner.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

public class OverlayDrawObject 
{
 public IBox box;
 public Image image;
 public Color color;
 int col;
 int[] pixels;
 boolean inverted=false;
 
 OverlayDrawObject(IBox ib, Image im, Color col)
 {
  this(ib,im,col,false);
 }
 
 OverlayDrawObject(IBox ib, Image im, Color col,boolean inv)
 {
  box=ib;
  image=im;
  color=col;
  // Keeps the color as a packed ARGB int alongside the Color object.
  this.col=col.getRGB();
  inverted=inv;
  setPixels();
 }
 
 public void setPixels()
 {
  // The array is sized width times height of the box, in row-major order.
  pixels=new int[box.getWidth().intValue()*box.getHeight().intValue()];
  PixelGrabber pg = new PixelGrabber(image, 0, 0, box.getWidth().intValue(), box.getHeight().intValue(), pixels, 0,box.getWidth().intValue());
  try {
	pg.grabPixels();
   } catch(InterruptedException e) {
	System.err.println("interrupted waiting for pixels!");
	return;
   }
   if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	System.err.println("image fetch aborted or errored");
	return;
   }
  }
 
 public int getPixel(int x, int y)
 {
  // Uses a row-major index: with a box 100 wide, (5, 2) reads element 205.
  return pixels[(y*box.getWidth().intValue()+x)];
 }
}

/*
 * Shows a preview of the parent DLRG's current element on an AWT canvas by drawing into an
 * off-screen image and copying it to the screen. mach rebuilds that image at the stored width and
 * height, and drawIt frames the area from calculatePixels and writes the element's name above it.
 * When View is on, getDisplayImage runs a display-only step-and-repeat through StepRepeat and
 * reads the result into a pixel buffer. paint and update only copy the cached image, so changes
 * appear only after mach runs again.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

public class ViewCanvas extends Canvas
{
 DLRG       dlg;
 Image      offImage;
 int  [] pixbuf;
 int        width,height;
 
 public ViewCanvas(DLRG dlg,Dimension size)
 {
  this.dlg = dlg;
  offImage = null;
  width = size.width;
  height = size.height;
  mach();
 }
 
 public void paint(Graphics g)
 {
  update (g);
 }
  
 public void setNSize(Dimension d)
 {
  width = d.width;
  height = d.height;
  mach();
  validate();
 }

 public void update (Graphics g) {
  if (offImage != null) {
   g.drawImage(offImage, 0, 0, this);
  }
 }

 /**
  * If the canvas is not yet displayable, createImage returns null and the resulting exception is
  * caught; offImage stays null, so update draws nothing.
  */
 public void mach()
 {
  System.out.println ("-----> ViewCanvas.mach()");
  Graphics offGraphics=null;
  Graphics gra=null;
  Dimension d = new Dimension(width,height);
  int frame = 3;
  int minx = 1;
  try
  {
   gra = getGraphics();
   offImage = createImage (d.width,d.height);
   offGraphics = offImage.getGraphics();
   offGraphics.setColor(dlg.glf.bg);
   offGraphics.fill3DRect(0,0,d.width,d.height,true); 
   drawIt(offGraphics,d,minx,frame);
   gra.drawImage (offImage,0,0,this);
  } catch (Exception ex) { System.out.println ("Nothing drawed");
  } finally {
   if (offGraphics != null) offGraphics.dispose();
   if (gra != null) gra.dispose();
   
  }
 }

 public void drawIt(Graphics g,Dimension d,int offx,int frame)
  {
   int offs = g.getFontMetrics().getHeight();
   Dimension offsets,useable;
   DlrgObject dlO = dlg.getActualElement();
   // The usable area leaves out the frame on both sides, offx on the left and one text line at the
   // top.
   useable = new Dimension(d.width-offx-2*frame,d.height-2*frame-offs);
   offsets = dlO.calculatePixels(useable);
   int miny = offs + offsets.height+frame;
   int minx = offx+offsets.width+frame;
   g.setColor(dlg.glf.posbg);
   g.fill3DRect(minx-frame,miny-frame,dlO.usedSize.width+2*frame,dlO.usedSize.height+2*frame,true);
   g.fill3DRect(minx,miny,dlO.usedSize.width,dlO.usedSize.height,false);
   String st;
   if (!dlg.View)
    st =  "No Name";
   else
    st = dlO.dfo.basename+dlO.dfo.nr;
   g.setFont(dlg.dProp.font);
   int ypos=offs;
   g.setColor(dlg.glf.fg);
   // The name is centred over the image area.
   g.drawString (st,minx+(dlO.usedSize.width-g.getFontMetrics().stringWidth(st))/2,ypos);
   
   if (dlg.View)
   {
    Image img = getDisplayImage(dlO);
    g.drawImage(img,minx,miny,this);
   }
  }
 /**
  * Returns null if the repeat, the header read or the pixel conversion fails; otherwise the file's
  * full xsize by ysize area is read into a buffer of usedSize.
  */
 public Image getDisplayImage(DlrgObject dlO) 
 {
  String name = dlO.dfo.getName();
  StepRepeat  stepR = new StepRepeat(dlg);
  if (dlO.useRegs) dlg.setRegisterFile(dlO,dlO.getReg_Size());
  String resname = stepR.doStepRepeat(dlO,name,dlO.regFile,StepRepeat.DISPLAYONLY);
  if (resname == null) return null;
  resname = dlg.CustomPath+resname;
  pixbuf = dlg.allocateBuffer (dlO.usedSize.width,dlO.usedSize.height);
  LenHead lh = new LenHead(resname,null);
  if (lh.getError())
  {
   return null;
  }
  System.out.println ("getImage: w,h="+dlO.usedSize.width+", "+dlO.usedSize.height);
  boolean re = (new NativeFile()).cfile(resname,0.0,0.0,lh.getXsize(),lh.getYsize(),
     dlO.usedSize.width,dlO.usedSize.height,0,pixbuf);
  if (!re) 
  {
   return null;
  }
  return createImage(new MemoryImageSource(dlO.usedSize.width,dlO.usedSize.height,pixbuf,0,dlO.usedSize.width));
 }
 
 public Dimension getMinimumSize() {
  return new Dimension (width,height);
 }
 public Dimension getPreferredSize() {
  return getMinimumSize();
 }
 
}

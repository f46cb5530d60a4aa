/*
 * Keeps a zoomable view of a sheet of paper on which separation patches are laid out, and renders
 * that view into an offscreen image for the group panel. init sizes the sheet from the separation
 * area plus device-dependent margins, builds the four margin strips, seeds the zoom history with
 * the whole sheet and loads a registration-mark image. Each zoom or pan action pushes a window in
 * paper units onto zoomHistory and calls createDispImage. That method fits the window to dispArea,
 * sets scale and zoomDisplay, and lets createGroupImage composite the frames, the visible patches
 * and an optional master layer. The translate methods convert between paper, separation-relative
 * and panel pixel coordinates using that shared scale, window and offsetToImage, so their results
 * mean something only after init and at least one createDispImage pass.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.ClipToViewPort;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;

public class GroupZoom
{
 GroupPanel gp;
 GroupImages gi;
 EnvironmentObject evo;
 EskoPatcher ep;

 /**
  * Windows in paper units, appended by addHistory; displayIndex points at the one shown, which is
  * the last one appended. createDispImage may replace the current entry with a widened copy.
  */
 Vector<DBox> zoomHistory;
 int displayIndex;
 private Image dispImage;
 public Image patchImage;
 /**
  * y_res holds the reciprocal of the base Y resolution while x_res holds the base X value itself;
  * every conversion divides paper lengths by these to get pixels at scale 1.
  */
 double y_res;
 double x_res;
 IBox defFrame;
 /**
  * Panel-pixel rectangle the zoomed image is fitted into; its size feeds findScale and its origin
  * offsets the panel-level conversions.
  */
 IBox dispArea;
 /**
  * Position of the scaled image inside dispArea, relative to dispArea's origin; its height is the
  * base for flipping paper Y, which grows upward, to pixel rows, which grow downward.
  */
 public IBox zoomDisplay;
 ClipToViewPort cvp;
 ClipToViewPort cvv;
 Point i_off;
 /**
  * Pixel rectangles of the visible margin strips, in the same order as paperFrames, with null
  * where a strip lies outside the window.
  */
 IBox[] fib;
 /**
  * Pixel thickness of the visible left, right, bottom and top strips in that order, taken from fib
  * entries 2, 3, 0 and 1; zero for a strip that is not visible.
  */
 int[] dfr;
 boolean debug = false;
 boolean allowZoom = true;
 /**
  * Zoom factor chosen by findScale for the current window; it is zero until the first
  * createDispImage, and the conversion methods divide by it.
  */
 double scale = 0.0;
 DispMethods dm;
 /**
  * Zoom in multiplies the window size by this, zoom out divides by it, and each pan step moves by
  * the remaining quarter of the window.
  */
 double zoomFactor = 0.75;
 boolean hasZoom;

 public final double regSafeDist = 10;
 DBox plotPos = null;
 DPoint separationDimension;
 /**
  * Sheet position of the separation's lower-left corner, i.e. the left and bottom margins; adding
  * it turns separation-relative (Len) coordinates into paper coordinates.
  */
 DPoint offsetToImage;
 DBox allowedPaperBounds;
 DBox paperBounds;
 DBox bottomFrame;
 DBox topFrame;
 DBox leftFrame;
 DBox rightFrame;
 /**
  * Bottom, top, left and right margin strips in that order; createGroupImage relies on these
  * indexes when filling dfr.
  */
 DBox[] paperFrames;
 DBox[] visibleFrames;

 PlotDevice plotD = null;
 String regMark = null;
 DBox markSize = null;
 Image theRegmark;
 /**
  * 0xFFFFFF, pure white with a zero alpha byte; white pixels in the regmark buffer are rewritten
  * to this value so they become transparent.
  */
 int lowColor = 16777215;


 public GroupZoom(EskoPatcher ep, EnvironmentObject evo, GroupPanel gp, GroupImages gi)
  {
   this.gp = gp;
   this.gi = gi;
   this.evo = evo;
   dm = new DispMethods(null);
   this.ep = ep;
  }

 //Die Initialisierung der Koordinaten
 ImageIcon exclamation;
 ImageIcon outOfBorder;
 Point excl_size;
 Point oBo_size;
 public void init(Point2DD baseRes, Area2DD baseArea)
  {
   exclamation = Converter.getIcon(gp, evo.glf.exclamation);
   excl_size = new Point(exclamation.getIconWidth(), exclamation.getIconHeight());
   outOfBorder = Converter.getIcon(gp, evo.glf.outOfBorder);
   oBo_size = new Point(outOfBorder.getIconWidth(), outOfBorder.getIconHeight());

   // Resetting the history makes each init call start from a fresh zoom state; displayIndex -1
   // means nothing is current until addHistory below.
   zoomHistory = new Vector<DBox>();
   displayIndex = -1;
   x_res = baseRes.getX().doubleValue();
   y_res = 1.0/baseRes.getY().doubleValue();
   separationDimension = new DPoint(baseArea.getWidth().doubleValue(),
                                      baseArea.getHeight().doubleValue());
   // The registration distance sets the left and right margins, at least 60 in total and split
   // evenly; when noMarkWF holds there are none. Example: a distance of 80 gives 40 on each side.
   double defaultframe = evo.dProp.getRegDistance(evo.def.ppDevice);
   if (defaultframe < 60)
     defaultframe = 60;
   if (gp.noMarkWF())
     defaultframe = 0;
   // MACROFLEX forces a top border of at least 50, and the value is written back into the shared
   // defaults, so later reads see it too.
   if (evo.def.ppDevice == EskoPatcherModel.MACROFLEX && evo.def.topBorder < 50)
     evo.def.topBorder = 50;
   // defaultFrame packs the four margins into a DBox: X is left, Y is right, Width is top and
   // Height is bottom; every later read of defaultFrame relies on this mapping.
   evo.defaultFrame =
      new DBox(defaultframe/2, defaultframe/2, evo.def.topBorder, evo.def.bottomBorder);

   // BIFEBI, and PLOT when cutting mylar, drop the left and right margins but keep top and bottom.
   if (evo.def.ppDevice == EskoPatcherModel.BIFEBI
       || (evo.def.ppDevice == EskoPatcherModel.PLOT &&  evo.def.getCutMylar()))
   {
     evo.defaultFrame = new DBox(0, 0, evo.def.topBorder, evo.def.bottomBorder);
   }

   // Each margin gets a fixed 10 added. Example: left and right 40, top 50, bottom 30 give 50, 50,
   // 60 and 40, and with a 500 x 400 separation the sheet becomes 600 x 500.
   double left = 10 + evo.defaultFrame.getX().doubleValue();
   double right = 10 + evo.defaultFrame.getY().doubleValue();
   double bottom = 10 + evo.defaultFrame.getHeight().doubleValue();
   double top = 10 + evo.defaultFrame.getWidth().doubleValue();

   paperBounds = new DBox(0, 0,
                   separationDimension.getX().doubleValue() + left + right,
                   separationDimension.getY().doubleValue() + top + bottom);

   offsetToImage = new DPoint(left, bottom);

   // The allowed area starts 10 in from the sheet edge, just outside the default frame, and spans
   // the frame plus the separation; in the example above it sits at 10,10 with size 580 x 480.
   double l = offsetToImage.getX().doubleValue() -
              evo.defaultFrame.getX().doubleValue();
   double b = offsetToImage.getY().doubleValue() -
              evo.defaultFrame.getHeight().doubleValue();
   allowedPaperBounds = new DBox(l, b,
               evo.defaultFrame.getX().doubleValue() +
               evo.defaultFrame.getY().doubleValue() +
               separationDimension.getX().doubleValue(),
               evo.defaultFrame.getWidth().doubleValue() +
               evo.defaultFrame.getHeight().doubleValue() +
               separationDimension.getY().doubleValue());

   // Cutting mylar shrinks the allowed area by filmGap on every side, so its width and height each
   // lose twice the gap.
   if (evo.def.ppDevice == EskoPatcherModel.PLOT  && evo.def.getCutMylar())
      {
       double gap = evo.def.filmGap;
       allowedPaperBounds = new DBox(
              allowedPaperBounds.getX().doubleValue()+gap,
              allowedPaperBounds.getY().doubleValue()+gap,
              allowedPaperBounds.getWidth().doubleValue() -2*gap,
              allowedPaperBounds.getHeight().doubleValue() -2*gap);
      }

   // Four strips cover the sheet outside the separation; bottom and top span the full width and
   // left and right the full height, so they overlap at the corners.
   bottomFrame = new DBox(0, 0,
                          paperBounds.getWidth().doubleValue(),
                          offsetToImage.getY().doubleValue());

   double tmp = offsetToImage.getY().doubleValue() + separationDimension.getY().doubleValue();
   topFrame = new DBox(0, tmp,
                       paperBounds.getWidth().doubleValue(),
                       paperBounds.getHeight().doubleValue() - tmp);

   leftFrame = new DBox(0, 0,
                          offsetToImage.getX().doubleValue(),
                          paperBounds.getHeight().doubleValue());

   double tmp2 = offsetToImage.getX().doubleValue() + separationDimension.getX().doubleValue();
   rightFrame = new DBox(tmp2, 0,
                       paperBounds.getWidth().doubleValue() - tmp2,
                       paperBounds.getHeight().doubleValue());

   paperFrames = new DBox[4];
   paperFrames[0] = bottomFrame;
   paperFrames[1] = topFrame;
   paperFrames[2] = leftFrame;
   paperFrames[3] = rightFrame;

   // A copy of the sheet, not paperBounds itself, becomes the first history entry.
   addHistory(new DBox(paperBounds.getX().doubleValue(),
                       paperBounds.getY().doubleValue(),
                       paperBounds.getWidth().doubleValue(),
                       paperBounds.getHeight().doubleValue()));

   hasZoom = false;

   plotD = new PlotDevice(ep.epm.pp);

   // The regmark path is built from evo.GrapholasTop and its lib folder, using the PID mark name
   // when getUsePID is set.
   regMark =evo.GrapholasTop + File.separator + "lib" + File.separator;
   if (evo.def.getUsePID())
      regMark +=evo.def.getPIDRegmarkName();
   else
      regMark +=evo.def.getRegmarkName();
   // LenHead reads the mark's header; on error no mark image is made and markSize and theRegmark
   // keep their previous values, null on the first init.
   LenHead lh = new LenHead(regMark, null);
   if (!lh.getError())
   {
     markSize = new DBox(0, 0,
                         lh.getXsize(),
                         lh.getYsize());

     double x_size = markSize.getWidth().doubleValue();
     double y_size = markSize.getHeight().doubleValue();
     // allocate pixel buffer
     int w = (int)(x_size / lh.getAdvance());
     int h = (int)(y_size * lh.getYres());

     int[] pixbuf = gi.td.allocateBuffer(w,h);

     NativeFile nf = new NativeFile();
     // pixbuf is passed in as the output buffer for the mark area at w x h pixels, and the loop
     // below reads it back.
     nf.cfile(regMark, markSize.getX().doubleValue(), markSize.getY().doubleValue(), x_size , y_size, w , h, 0, pixbuf);

     // Any pixel whose RGB is white, whatever its alpha, is set to 0x00FFFFFF; with
     // MemoryImageSource's default ARGB model that pixel is fully transparent, so only the
     // non-white parts of the mark show.
     for (int n = 0; n < pixbuf.length; n++)
     {
       int col = pixbuf[n] & 0xffffff;
       if (col == lowColor)
       {
         pixbuf[n] = lowColor;
       }
     }
     theRegmark = gp.createImage(new MemoryImageSource(w, h, pixbuf, 0, w));
   }
  }


 /**
  * Looks up patch n's separation by basename in the table's button rows, skipping rows with a
  * negative index. The first matching row decides: it yields its color if that separation is
  * enabled and -1 otherwise; -1 is also returned when no row matches.
  */
 public int getSepCol(int n)
 {
  GroupImagesModel gim = gi.gim;
  Vector v = ep.epm.tabelModel.buttns;
  int res = -1;
  for (int row = 0; row < v.size(); row++)
   {
    SepObject so = (SepObject)v.elementAt(row);
    if (so.index >=0)
       if (so.basename.equals(gim.jobO.p[n].p_basename))
         {
          boolean isEnabled = ep.epm.tabelModel.isEnabledSeparation(row);
          res =  isEnabled ? so.col : res;
          break;
         }
   }
  return res;
 }

 /**
  * Renders the current history window for the patches listed in in, in the given drawing order.
  * With move true, the wait cursor and panel disabling are skipped; the pan methods use this.
  */
 public Image createDispImage(int[] in, boolean move)
  {
   if (!move)
      gi.gz.setToWait();

   DBox window = zoomHistory.elementAt(displayIndex);
   // The cached layer images for the standard and plot indexes are dropped, so addImageLayer
   // rebuilds them for the new window and scale.
   if (gp.standIndex >= 0)
     gp.cache[gp.standIndex] = null;
   if (gp.plotIndex >= 0)
     gp.cache[gp.plotIndex] = null;

   double x_size = window.getWidth().doubleValue();
   double y_size = window.getHeight().doubleValue();

   //det scale factor to move outer edge to edge of
   //display area

   //The size of the display image at 100 %
   int disp_w = (int) (x_size / x_res);
   int disp_h = (int) (y_size / y_res);

   // findScale stretches or shrinks the scale-1 pixel size so that it fits dispArea and fills at
   // least one dimension.
   scale = findScale(disp_w, disp_h, dispArea.getWidth().intValue(), dispArea.getHeight().intValue());

   disp_w = (int) (disp_w * scale);
   disp_h = (int) (disp_h * scale);


   //Fuellt das Bild die Anzeige-Flaeche nicht aus, wird das Fenster in x bzw
   //y vergroessert und das Bild neu erzeugt.
   if (disp_w < dispArea.getWidth().intValue())
     {
      DBox newW = new DBox(window.getX().doubleValue(), window.getY().doubleValue(),
                           window.getWidth().doubleValue(), window.getHeight().doubleValue());
      // Widening example: with dispArea 800 pixels wide and a scaled width of 600, delta is 200;
      // scaleToReal(200) is halved and added on both sides of the window, and the result is then
      // clamped to the sheet.
      int delta = dispArea.getWidth().intValue() - disp_w;
      double diff = scaleToReal(delta) / 2;
      newW.setX(window.getX().doubleValue() - diff);
      newW.setWidth(window.getWidth().doubleValue() + diff*2);
      //Check bounderies
      if (newW.getX().doubleValue() < 0)
        newW.setX(0);
      if (newW.getMaxX().doubleValue() > paperBounds.getMaxX().doubleValue())
        newW.setWidth(paperBounds.getMaxX().doubleValue() -
                      newW.getX().doubleValue());

      // The widened window replaces the current entry in place and the whole computation starts
      // again; it ends once the scaled image fills the width or clamping gives a window equal to
      // the stored one.
      if (!newW.equals(window))
        {
         zoomHistory.setElementAt(newW, displayIndex);
         return createDispImage(in, move);
        }
     }
   else if (disp_h < dispArea.getHeight().intValue())
     {
      DBox newW = new DBox(window.getX().doubleValue(), 0,
                           window.getWidth().doubleValue(), 0);

      // The same widening for height, tried only when the width already fills; the vertical slack
      // is spread above and below and then clamped to the sheet.
      int delta = dispArea.getHeight().intValue() - disp_h;
      double diff = scaleToReal(delta) / 2;
      newW.setY(window.getY().doubleValue() - diff);
      newW.setHeight(window.getHeight().doubleValue()  + diff*2);
      //Check bounderies
      if (newW.getY().doubleValue() < 0)
        newW.setY(0.0);
      if (newW.getMaxY().doubleValue() > paperBounds.getMaxY().doubleValue())
        newW.setHeight(paperBounds.getMaxY().doubleValue() -
                       newW.getY().doubleValue());

      if (!newW.equals(window))
        {
         zoomHistory.setElementAt(newW, displayIndex);
         return createDispImage(in, move);
        }
     }

   Dimension imageDimension = new Dimension(disp_w, disp_h);

   //Zentrieren
   int cx = (dispArea.getWidth().intValue() - disp_w) / 2;
   // The image is centered in dispArea, so any leftover space is split equally on both sides.
   int cy = (dispArea.getHeight().intValue() - disp_h) / 2;
   zoomDisplay = new IBox(cx, cy, disp_w, disp_h);

   //Working in ViewPort coordinates now!!!!!!!!!!!!!!!!
   IBox vp = new IBox(zoomDisplay.getX().intValue() + dispArea.getX().intValue(),
                      zoomDisplay.getY().intValue() + dispArea.getY().intValue(),
                      zoomDisplay.getWidth().intValue(),
                      zoomDisplay.getHeight().intValue());

   // cvp clips in panel coordinates, which is zoomDisplay shifted by dispArea's origin, and cvv
   // clips in coordinates relative to dispArea.
   cvp = new ClipToViewPort(vp);
   cvv = new ClipToViewPort(zoomDisplay);


   // Default-frame margins in pixels, each 10 beyond the margin as in init: p1 comes from left and
   // bottom, p2 from right and top. They use mmToPix without any window offset.
   Point p1 = mmToPix(new DPoint(evo.defaultFrame.getX().doubleValue() + 10,
                                evo.defaultFrame.getHeight().doubleValue() + 10));
   Point p2 = mmToPix(new DPoint(evo.defaultFrame.getY().doubleValue() + 10,
                                evo.defaultFrame.getWidth().doubleValue()  + 10));

   // defFrame uses the same packing as defaultFrame, X left, Y right, Width top, Height bottom, so
   // i_off gets the left and top pixel margins.
   defFrame = new IBox(p1.x, p2.x, p2.y, p1.y);
   i_off = new Point(defFrame.getX().intValue(), defFrame.getWidth().intValue());
   // Five pixels expressed in paper units at the new scale.
   gi.d_ref_frame = scaleToReal(5);

   Image im = createGroupImage(imageDimension, in, window);
   if (!move)
      setToNormal();
   return im;
 }

 /**
  * Inverse of the X part of mmToPix for a length. Example: x_res 0.1 and scale 2 turn 200 pixels
  * into 10.
  */
 public double scaleToReal(int x)
  {
   return x*x_res/scale;
  }

 /**
  * Converts a paper length or offset to pixels at the current scale with no window origin and no Y
  * flip, so it suits sizes rather than positions.
  */
 public Point mmToPix(DPoint p)
  {
   int x = (int)(p.getX().doubleValue() * scale / x_res);
   int y = (int)(p.getY().doubleValue() * scale / y_res);
   return new Point(x, y);
  }

 /**
  * Inverse of mmToPix, likewise without origin or flip.
  */
 public DPoint pixToMM(Point p)
  {
   double x = p.x*x_res /scale;
   double y = p.y*y_res /scale;
   return new DPoint(x, y);
  }

 public IBox getImageBox(DBox d)
  {
   return translateLenCoordsToViewPort(d);
  }

 /**
  * Maps a paper point to a pixel inside zoomDisplay: it subtracts the window origin, scales, then
  * flips Y. A point on the window's bottom edge lands at row zoomDisplay height, and one on its
  * top edge at row 0.
  */
 public Point getCursorPosFromImagepos( DPoint pn)
  {
   DBox window = getHistory();
   //Grenze innerhalb des Views
   double dx = pn.getX().doubleValue() - window.getX().doubleValue();
   double dy = pn.getY().doubleValue() - window.getY().doubleValue();


   int x = (int)(dx * scale / x_res);
   int y = (int)(dy * scale / y_res);
   y = zoomDisplay.getHeight().intValue() - y;
   return new Point(x, y);
  }


 /**
  * Null entries stay null, so the output of getVisibleBoxes can be passed in directly.
  */
 public IBox[] translatePaperCoordsToViewPort(DBox[] d)
  {
   IBox[] ret = new IBox[d.length];
   for (int n = 0; n < d.length; n++)
     if (d[n] != null)
       ret[n] = translatePaperCoordsToViewPort(d[n]);
   return ret;
  }

 /**
  * The box's top-left paper corner (y plus height) becomes the pixel origin after the flip; sizes
  * under 2 pixels are raised to 2 so that thin boxes stay visible.
  */
 public IBox translatePaperCoordsToViewPort(DBox d)
  {
   Point pos = getCursorPosFromImagepos(new DPoint(d.getX(), d.getY() + d.getHeight()));
   DPoint di = new DPoint(d.getWidth(), d.getHeight());
   Point dim = mmToPix(di);
   if (dim.x <= 1)
     dim.x = 2;
   if (dim.y <= 1)
     dim.y = 2;
   return new IBox(pos.x, pos.y, dim.x, dim.y);
  }



 //Translate einen Punkt x,y in mm in Lenkoordinaten in Cursor pos display
 public Point translateLenCoordsToViewPort(DPoint d)
  {
   // Len coordinates are relative to the separation, so offsetToImage first shifts them onto the
   // sheet.
   double x = d.getX() + offsetToImage.getX();
   double y = d.getY() + offsetToImage.getY();
   return getCursorPosFromImagepos(new DPoint(x, y));
  }

 //Translate a Flaeche x,y in mm im Lenkoordinaten in Cursor pos display
 //x, y ist die untere linke Ecke!
 public IBox translateLenCoordsToViewPort(DBox d)
  {
   double x = d.getX() + offsetToImage.getX();
   double y = d.getY() + offsetToImage.getY();
   Point pos = getCursorPosFromImagepos(new DPoint(x, y + d.getHeight()));
   DPoint di = new DPoint(d.getWidth(), d.getHeight());
   Point dim = mmToPix(di);
   if (dim.x <= 1)
     dim.x = 2;
   if (dim.y <= 1)
     dim.y = 2;
   return new IBox(pos.x, pos.y, dim.x, dim.y);
  }

  /**
   * Adds the origins of dispArea and zoomDisplay, giving coordinates in the whole group panel
   * rather than inside zoomDisplay.
   */
  public IBox translateLenCoordsToGroupPanel(DBox d)
 {
  IBox ret = translateLenCoordsToViewPort(d);

  int ox = dispArea.getX().intValue() + zoomDisplay.getX().intValue();
  int oy = dispArea.getY().intValue() + zoomDisplay.getY().intValue();

  ret.setX(ret.getX().intValue() + ox);
  ret.setY(ret.getY().intValue() + oy);

  return ret;
 }

 /**
  * Reverses the panel mapping: it removes the panel offsets, flips Y against zoomDisplay's height,
  * converts to paper lengths and adds the window origin.
  */
 public DPoint translateGroupPanelPixelToMMCoords(Point pn)
  {
   DBox window = getHistory();

   int ox = dispArea.getX().intValue() +
            zoomDisplay.getX().intValue();
   int oy = dispArea.getY().intValue() +
            zoomDisplay.getY().intValue();

   int y = (pn.y - oy);
   y = zoomDisplay.getHeight().intValue() - y;
   double paper_y = y*y_res/scale;
   double paper_x = (pn.x - ox)*x_res/scale;

   paper_x += window.getX().doubleValue();
   paper_y += window.getY().doubleValue();

   return new DPoint(paper_x, paper_y);
  }

 /**
  * Same as translateGroupPanelPixelToMMCoords, then subtracts offsetToImage to get
  * separation-relative coordinates.
  */
 public DPoint translateGroupPanelPixelToLenCoords(Point pn)
  {
   DPoint p =  translateGroupPanelPixelToMMCoords(pn);
   return new DPoint(p.getX() - offsetToImage.getX(),
                     p.getY() - offsetToImage.getY());
  }

 /**
  * Pixel rectangle of bounds within patchbounds, with Y measured down from the top edge of
  * patchbounds. Example: patchbounds height 100 with bounds at offset 20 and height 30 gives a top
  * offset of 100 - 50 = 50 before scaling.
  */
 public IBox scaleToPatch(DBox bounds, DBox patchbounds)
  {
   DPoint off = new DPoint(bounds.getX() - patchbounds.getX(),
                           bounds.getY() - patchbounds.getY());

   Point dim = mmToPix(new DPoint(bounds.getWidth(), bounds.getHeight()));
   if (dim.x <= 1)
     dim.x = 2;
   if (dim.y <= 1)
     dim.y = 2;
   Point offs = mmToPix(new DPoint(off.getX(), patchbounds.getHeight() -
                                   (off.getY() + bounds.getHeight())));
   return new IBox(offs.x, offs.y, dim.x, dim.y);
  }


 //Ueberlappung zweier Boxen, null wenn sie sich nicht ueberlappen
 public DBox getOverlap(DBox a, DBox b)
 {
   // Only entries 2 and 3 (position) and 4 and 5 (size, taken as absolute value) of the overlap
   // result are used; a null result means no overlap and gives null.
   double[] res = gp.dir.checkIfTwoBoxesOverlap(a, b);
   DBox visible = null;
   if (res != null)
     visible = new DBox(res[2], res[3], Math.abs(res[4]), Math.abs(res[5]));
   return visible;
 }

 /**
  * The same intersection against the current window; null means the box is entirely outside the
  * view.
  */
 public DBox clipToZoomWindow(DBox in)
  {
   DBox window = zoomHistory.elementAt(displayIndex);

   double[] res = gp.dir.checkIfTwoBoxesOverlap(in, window);
   DBox visible = null;
   if (res != null)
     visible = new DBox(res[2], res[3], Math.abs(res[4]), Math.abs(res[5]));
   return visible;
  }

 /**
  * The result keeps the input's order and length, with null for boxes outside the window.
  */
 public DBox[] getVisibleBoxes(DBox[] d)
 {
   DBox[] ret = new DBox[d.length];
   for (int n = 0; n < d.length; n++)
     ret[n] = clipToZoomWindow(d[n]);
   return ret;
 }

 public DBox getVisibleBox(DBox d)
 {
   return clipToZoomWindow(d);
 }

/**
 * Shifts a separation-relative box onto the sheet before clipping, so the returned box is in paper
 * coordinates.
 */
public DBox getVisibleBoxFromLenCoords(DBox d)
 {
  return getVisibleBox(new DBox(d.getX().doubleValue() + offsetToImage.getX().doubleValue(),
                                d.getY().doubleValue() + offsetToImage.getY().doubleValue(),
                                d.getWidth().doubleValue(), d.getHeight().doubleValue()));
 }


 /**
  * Builds patchImage at pDim. It paints a white background and the visible margin strips, then
  * every patch that should be drawn plus an optional master layer, all merged by colorize into one
  * image drawn on top. It also updates fib, dfr, visibleFrames and plotPos as side effects.
  */
 public Image createGroupImage(Dimension pDim, int[] in, DBox window)
  {
   GroupImagesModel gim = gi.gim;
   //new search for overlays, determine which colors to be used.....
   gim.fillings = gim.findUsage();
   gim.setUseage(gim.fillings);

   int width = pDim.width;
   int height = pDim.height;

   patchImage = gp.createImage(width, height);
   Graphics2D pig = (Graphics2D)patchImage.getGraphics();

   pig.setColor(Color.white);
   pig.fillRect(0, 0, width, height);

   //Frame zeichnen
   pig.setColor(gp.PANEL_FRAME_COLOR);

   // Margin strips are clipped to the window and then mapped to pixels; strips fully outside it
   // are null and skipped.
   visibleFrames = getVisibleBoxes(paperFrames);
   fib = translatePaperCoordsToViewPort(visibleFrames);
   for (int n = 0; n < fib.length; n++)
     if (fib[n] != null)
       pig.fillRect(fib[n].getX().intValue(), fib[n].getY().intValue(),
                    fib[n].getWidth().intValue(),  fib[n].getHeight().intValue());

   dfr = new int[4];
   if (fib[2] != null)
     dfr[0] = fib[2].getWidth().intValue();
   if (fib[3] != null)
     dfr[1] = fib[3].getWidth().intValue();
   if (fib[0] != null)
     dfr[2] = fib[0].getHeight().intValue();
   if (fib[1] != null)
     dfr[3] = fib[1].getHeight().intValue();

   //Jetzt die Colorize Section start
   Vector od = new Vector();

   int n;
   boolean valid;
   // Decides for each listed patch whether it is drawn. When color selection is in use, an invalid
   // patch still counts if its cluster has a master in the list and some listed patch of that
   // cluster sits in an enabled separation; references are drawn even when invalid.
   for (int i = 0; i < in.length; i++)
   {
     n = in[i];
     valid = gim.isValidPatch(gim.jobO.p[n], n);
     if (!valid && !evo.doNotUseColorSelection(ep.epm))
        {
          int j = getFirstMastersOfACluster(in, gim.jobO.p[n].cluster);
          if (j >= 0)
            valid = hasValidPatch(in, gim.jobO.p[j].cluster);
        }
     // nicht draw patch
     if (!valid && !(gim.jobO.p[n].sepType == Par.REFERENZ))
          continue;
     // only the master of a cluster draws the patch
     int m = getFirstMastersOfACluster(in, gim.jobO.p[n].cluster);
     // Only a cluster's master draws. A patch whose cluster has no master in the list, or whose
     // cluster is negative, draws itself.
     if (m < 0)
       m = n;

    if (m != n)
       continue;
    // The visible part of the full area including frames, res[1], is what gets drawn;
    // drawOnePatchA receives both bounds, that visible part and the window.
    DBox[] resn = getImageBounds(gim.jobO.p[n]);
    DBox vis = getVisibleBoxFromLenCoords(resn[1]);
    if (vis != null)
      {
       Image ima = gi.td.drawOnePatchA(in, n, resn, vis, window);
       IBox ib = translateLenCoordsToViewPort(vis);

       // Each drawn patch becomes an overlay at its pixel position for the final colorize pass.
       od.addElement(new OverlayDrawObject(ib, ima, Color.red));
      }
    // plotPos ends up holding the plot bounds of the last non-reference patch that reached this
    // point, whether or not it was visible.
    if (!(gim.jobO.p[n].sepType == Par.REFERENZ))
      plotPos = gim.jobO.p[n].getPlotBounds();
   }
   IBox aib = new IBox(0, 0, pDim.width, pDim.height);
   OverlayDrawObject base = new OverlayDrawObject(aib, patchImage, Color.white);

   //Ob man noch einen master zeichnen soll
   if (gim.mastersepIndex >= 0 && gim.drawMaster)
     {
      // When a master separation is set and drawMaster holds, its image area from realjobO is
      // added as a layer in MASTERCOLOR, cached under gp.standIndex and read from the file at
      // ipath plus images.
      DBox[] res = getImageBounds(gim.realjobO.p[gim.mastersepIndex]);
      boolean useGif = false;
      if (useGif)
        od = addImageLayer(res, gim.realjobO.p[gim.mastersepIndex].getLenImage(),
                         od, gp.standIndex, gim.MASTERCOLOR);
      else
        {
         String pathname =  gim.realjobO.p[gim.mastersepIndex].ipath + gim.realjobO.p[gim.mastersepIndex].images;
         od = addImageLayer(res, pathname,
                         od, gp.standIndex, gim.MASTERCOLOR);
        }
     }



   // colorize merges all overlays onto base, and its pixels become the image drawn on top; with no
   // overlays nothing is merged and only the background and frames remain.
   if (od.size() > 0)
     {
      OverlayDrawObject[] odo = new OverlayDrawObject[od.size()];
      od.copyInto(odo);
      gi.td.colorize(base, odo, Color.white, true);
      Image ima =  gp.createImage(
                    new MemoryImageSource(base.box.getWidth().intValue(),
                                          base.box.getHeight().intValue(),
                                          base.pixels, 0, base.box.getWidth().intValue()));
      pig.drawImage(ima, 0, 0, gp);
     }



   return patchImage;
  }




 /**
  * Adds a layer for the image area res[0]. It clips the area to the window, converts it back to
  * separation coordinates, builds and caches the clipped image only when cache[index] is empty,
  * and then queues it as an overlay. d is returned unchanged when the area is not visible.
  */
 private Vector addImageLayer(DBox[] res, Image im, Vector d, int index, int color)
 {
  DBox vis = getVisibleBoxFromLenCoords(res[0]);
  if (vis == null)
    return d;
  // vis must be separation-relative here because translateLenCoordsToViewPort adds offsetToImage
  // again.
  vis.setX(vis.getX().doubleValue() - offsetToImage.getX().doubleValue());
  vis.setY(vis.getY().doubleValue() - offsetToImage.getY().doubleValue());

  if (gp.cache[index] == null)
    createClippedImageLayerImage(res, vis, im, index, color);

  IBox ib = gi.gz.translateLenCoordsToViewPort(vis);
  d.addElement(new OverlayDrawObject(ib, gp.cache[index], Color.red));
  return d;
 }

 /**
  * Same as the Image variant, but the layer comes from a file path.
  */
 private Vector addImageLayer(DBox[] res, String pathname, Vector d, int index, int color)
 {
  DBox vis = getVisibleBoxFromLenCoords(res[0]);
  if (vis == null)
    return d;
  vis.setX(vis.getX().doubleValue() - offsetToImage.getX().doubleValue());
  vis.setY(vis.getY().doubleValue() - offsetToImage.getY().doubleValue());

  if (gp.cache[index] == null)
    createClippedImageLayerImage(res, vis, pathname, index, color);

  IBox ib = gi.gz.translateLenCoordsToViewPort(vis);
  d.addElement(new OverlayDrawObject(ib, gp.cache[index], Color.red));
  return d;
 }


 private void createClippedImageLayerImage(DBox[] res, DBox vis, String pathname, int index, int color)
  {
   //Crop the image to the box!!!!!
   Object[] o = gi.td.getZoomedImageFromLen(res, pathname, vis);
   drawLayerImg(o, index, color);
  }

 public void createClippedImageLayerImage(DBox[] res, DBox vis, Image im, int index, int color)
  {
   //Crop the gif to the box!!!!!
   Object[] o = gi.td.getZoomedImageFromGif(res, im, vis);
   drawLayerImg(o, index, color);
  }

 /**
  * o holds the cropped image and its IBox; the image is recolored in color onto a white canvas of
  * that size, and the result is stored in gp.cache[index]. A null o leaves the cache entry
  * unchanged.
  */
 private void drawLayerImg(Object[] o, int index, int color)
 {
  if (o != null)
  {
   Image ima = (Image)o[0];
   IBox ib = (IBox)o[1];
   OverlayDrawObject[] otmp = new OverlayDrawObject[1];
   Image masterima = gp.createImage(ib.getWidth().intValue(), ib.getHeight().intValue());

   //Make it white !!!!
   Graphics2D ggg = (Graphics2D)masterima.getGraphics();
   ggg.setColor(Color.white);
   ggg.fillRect(0, 0, ib.getWidth().intValue(), ib.getHeight().intValue());

   otmp[0] = new OverlayDrawObject(ib, ima,
                                   new Color(color),  false);
   OverlayDrawObject masterbase = new OverlayDrawObject(ib, masterima,
                                          Color.white);

   //Now let´s draw this beauty...
   gi.td.colorize(masterbase, otmp, Color.red, false);
   //And produce the image....
   masterima =  gp.createImage(
                 new MemoryImageSource(masterbase.box.getWidth().intValue(),
                                       masterbase.box.getHeight().intValue(),
                                       masterbase.pixels, 0, masterbase.box.getWidth().intValue()));
   //image goes to the cache
   gp.cache[index] = masterima;
   if (gp.doDebugWindow & false)
      {
       gi.td.origIm = ima;
       gi.td.testIm = masterima;
       gp.dw.forceRepaint();
      }
   }
 }

 /**
  * True when at least one listed patch of the given cluster resolves to an enabled separation
  * color through getSepCol; false for an empty list.
  */
 public boolean hasValidPatch(int[] in, int cluster)
  {
   boolean valid = false;
   GroupImagesModel gim = gi.gim;

   for (int i = 0; i < in.length; i++)
     {
      int n = in[i];
      if (gim.jobO.p[n].cluster == cluster )
        {
         int enaCol = gi.gz.getSepCol(n);
         boolean isEnabled = enaCol != -1;
         valid |=  isEnabled;
        }
     }
   return valid;
  }


 /**
  * Returns the first listed patch of that cluster whose gi marks it as master, in list order, or
  * -1. Patches with a negative cluster are skipped, so a negative cluster always yields -1.
  */
 public int getFirstMastersOfACluster(int[] in, int cluster)
  {
   int index = -1;
   GroupImagesModel gim = gi.gim;

   for (int i = 0; i < in.length; i++)
     {
      int n = in[i];
      if (gim.jobO.p[n].cluster < 0 )
        continue;
      if (gim.jobO.p[n].cluster == cluster )
       {
        if (gim.jobO.p[n].gi.isMaster)
          return n;
        }
     }
   return index;
  }


 //res[0]: Bildbereich, res[1]: Bereich inklusive Frames
 public DBox[] getImageBounds(Par p)
  {
   double y_st = DispMethods.getYPatchpos(p);

   if (debug)
     {
      System.out.println(
          "GroupImage.getImageBounds() " + p.images +
          " getPatchXPosition()=" + Converter.formatDouble(p.getPatchXPosition(), 8, 1) +
          " showRotated()=" + p.showRotated());
      System.out.println(
          "GroupImage.getImageBounds() getPatchYPosition()=" +
          Converter.formatDouble(p.getPatchYPosition(), 8, 1));
      System.out.println(
          "GroupImage.getImageBounds() ImageWidth=" + Converter.formatDouble(p.gi.getImageWidth(), 8, 1));
      System.out.println(
          "GroupImage.getImageBounds() ImageHeight=" + Converter.formatDouble(p.gi.getImageHeight(), 8, 1));
      System.out.println(
          "GroupImage.getImageBounds() y_st=" + Converter.formatDouble(y_st, 8, 1) +
          " p.base_h=" + Converter.formatDouble(p.base_h, 8, 1));
     }

   DBox p_image = new DBox(p.getPatchXPosition(), y_st, p.gi.getImageWidth(), p.gi.getImageHeight());

   DBox res_area;
   if (!p.gi.isMaster)
     {
      res_area = new DBox(p.getPatchXPosition() - p.gi.getFrame(GFrame.WEST), y_st - p.gi.getFrame(GFrame.SOUTH),
                          p.gi.getXLength(), p.gi.getYLength());
     }
   else
     {
      res_area = new DBox(p.group_x - p.gi.getFrame(GFrame.WEST), p.group_y - p.gi.getFrame(GFrame.SOUTH),
                          p.group_width + p.gi.getHorizontalFrame(),
                          p.group_height + p.gi.getVerticalFrame());
     }

   DBox[] res = new DBox[2];
   res[0] = new DBox(p_image.getX().doubleValue(), p_image.getY().doubleValue(),
                     p_image.getWidth().doubleValue(), p_image.getHeight().doubleValue());
   res[1] = new DBox(res_area.getX().doubleValue(), res_area.getY().doubleValue(),
                     res_area.getWidth().doubleValue(), res_area.getHeight().doubleValue());

   return res;
  }


 /**
  * Pans left by a quarter of the width (1 - zoomFactor), clamped at the sheet's left edge; nothing
  * happens when the window is already at the edge or zoom is disabled. Example: x 60 and width 400
  * give a step of 100, clamped to 0. Each pan pushes a new history entry and redraws with move
  * true.
  */
 public void doMoveLeft()
  {
   DBox window = getHistory();
   if (window.getX().doubleValue() <= 0 || !allowZoom )
     return;
   double howMuch = window.getWidth().doubleValue() * (1-zoomFactor) ;
   DBox nw = new DBox(window.getX().doubleValue() - howMuch,
                      window.getY().doubleValue(),
                      window.getWidth().doubleValue(),
                      window.getHeight().doubleValue());
   if (nw.getX().doubleValue() < 0)
     nw.setX(0);
   addHistory(nw);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, true);
  }

 /**
  * Mirror of doMoveLeft; when the shift would pass the right edge, the window is placed flush
  * against it.
  */
 public void doMoveRight()
  {
   DBox window = getHistory();
   if (window.getMaxX().doubleValue() >= paperBounds.getMaxX().doubleValue() || !allowZoom)
     return;
   double howMuch = window.getWidth().doubleValue() * (1-zoomFactor) ;
   DBox nw = new DBox(window.getX().doubleValue() + howMuch,
                      window.getY().doubleValue(),
                      window.getWidth().doubleValue(),
                      window.getHeight().doubleValue());
   if (nw.getMaxX().doubleValue() > paperBounds.getMaxX().doubleValue())
     nw.setX(paperBounds.getMaxX().doubleValue() - nw.getWidth().doubleValue());
   addHistory(nw);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, true);
  }

 /**
  * Vertical pan; paper Y grows upward, so moving down means a smaller Y.
  */
 public void doMoveDown()
  {
   DBox window = getHistory();
   if (window.getY().doubleValue() <= 0 || !allowZoom)
     return;
   double howMuch = window.getHeight().doubleValue() * (1-zoomFactor) ;
   DBox nw = new DBox(window.getX().doubleValue(), window.getY().doubleValue() - howMuch,
                      window.getWidth().doubleValue(), window.getHeight().doubleValue());
   if (nw.getY().doubleValue() < 0)
     nw.setY(0.0);
   addHistory(nw);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, true);
  }

 /**
  * Upward pan, placed flush against the sheet top when it would overshoot.
  */
 public void doMoveUp()
  {
   DBox window = getHistory();
   if (window.getMaxY().doubleValue() >= paperBounds.getMaxY().doubleValue()  || !allowZoom)
     return;
   double howMuch = window.getHeight().doubleValue() * (1-zoomFactor) ;
   DBox nw = new DBox(window.getX().doubleValue(),
                      window.getY().doubleValue() + howMuch,
                      window.getWidth().doubleValue(),
                      window.getHeight().doubleValue());
   if (nw.getMaxY().doubleValue() > paperBounds.getMaxY().doubleValue())
     nw.setY(paperBounds.getMaxY().doubleValue() - nw.getHeight().doubleValue());
   addHistory(nw);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, true);
  }

 /**
  * Drag pan: the window keeps its size and moves to wStart plus off, clamped at each sheet edge.
  */
 public void doMove(DPoint off, DPoint wStart)
  {
   double height = paperBounds.getMaxY().doubleValue();
   double width =  paperBounds.getMaxX().doubleValue();

   DBox window = getHistory();
   DPoint newWPos =new DPoint(wStart.getX().doubleValue() + off.getX().doubleValue(),
                              wStart.getY().doubleValue() + off.getY().doubleValue());

   //Check...
   if (newWPos.getX().doubleValue() < 0 )
     newWPos.setX(0);
   if (newWPos.getY().doubleValue() < 0 )
     newWPos.setY(0);
   if (newWPos.getX().doubleValue() + window.getWidth().doubleValue() > width )
     newWPos.setX(width - window.getWidth().doubleValue());
   if (newWPos.getY().doubleValue() + window.getHeight().doubleValue() > height)
     newWPos.setY(height - window.getHeight().doubleValue());

   DBox nw = new DBox(newWPos.getX().doubleValue(), newWPos.getY().doubleValue(),
                         window.getWidth().doubleValue(),
                         window.getHeight().doubleValue());
   addHistory(nw);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, true);
  }



 /**
  * Zooms to a dragged rectangle in paper units and clips it to the sheet in place, so the caller's
  * box is changed. bm[4] is enabled while a zoom is active.
  */
 public void doZoom(DBox dragDim)
  {
   if (!allowZoom)
     return;
   hasZoom = true;
   setToWait();

   if (dragDim.getX().doubleValue() < 0)
     dragDim.setX(0);
   if (dragDim.getY().doubleValue() < 0)
     dragDim.setY(0.0);
   if (dragDim.getMaxX().doubleValue() > paperBounds.getMaxX().doubleValue())
     dragDim.setWidth(paperBounds.getMaxX().doubleValue() - dragDim.getX().doubleValue());
   if (dragDim.getMaxY().doubleValue() > paperBounds.getMaxY().doubleValue())
     dragDim.setHeight(paperBounds.getMaxY().doubleValue() - dragDim.getY().doubleValue());
   // addHistory ignores windows smaller than two resolution steps; in that case the previous
   // window is redrawn.
   addHistory(dragDim);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, false);
   ep.epm.bm[4].setEnabled(hasZoom);
   setToNormal();
  }

 /**
  * Pushes paperBounds itself as the new window and disables bm[4].
  */
 public void doZoomAll()
  {
   if (!allowZoom)
     return;
   hasZoom = false;
   setToWait();

   addHistory(paperBounds);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);
   createDispImage(in, false);
   setToNormal();
   ep.epm.bm[4].setEnabled(hasZoom);
  }


 /**
  * Shrinks each side of the window to zoomFactor around the mouse position, which is converted
  * from panel pixels; evo.zoomToPoint places the new window, given the separation size. Example:
  * 400 x 300 becomes 300 x 225.
  */
 public void doZoomIn()
  {
   if (!allowZoom)
     return;
   hasZoom = true;
   setToWait();

   DBox window = getHistory();
   //Zoom
   double in_w = window.getWidth().doubleValue()  * zoomFactor;
   double in_h = window.getHeight().doubleValue()  * zoomFactor ;
   DPoint mpos = translateGroupPanelPixelToMMCoords(gp.gml.mousePos);

   System.out.println("doZoomIn --> orig window=" + window + " mpos=" + mpos);
   System.out.println("doZoomIn in_w,h=" + in_w + ", " + in_h  + " dimension=" + separationDimension);

   window = evo.zoomToPoint(window, mpos, in_w, in_h,
                                    separationDimension.getX().doubleValue(), separationDimension.getY().doubleValue());

   System.out.println("doZoomIn resulting window=" + window);

   addHistory(window);
   int[] in = gi.gim.toArray(gi.gim.all);
   in = DispMethods.correctOrdering(gi.gim.jobO, in);

   createDispImage(in, false);
   ep.epm.bm[4].setEnabled(hasZoom);
   setToNormal();
  }

 /**
  * Grows the window by 1/zoomFactor; once both sides would reach the separation size, it resets to
  * the whole sheet through doZoomAll. Example: 300 x 225 becomes 400 x 300.
  */
 public void doZoomOut()
  {
   if (!allowZoom)
     return;
   DBox window = getHistory();
   double in_w = window.getWidth().doubleValue()  / zoomFactor;
   double in_h = window.getHeight().doubleValue()  / zoomFactor ;

   boolean xfull = in_w >= separationDimension.getX().doubleValue();
   boolean yfull = in_h >= separationDimension.getY().doubleValue();


   if (xfull & yfull)
      {
       doZoomAll();
      }
   else
     {
      hasZoom = true;
      setToWait();
      DPoint mpos = translateGroupPanelPixelToMMCoords(gp.gml.mousePos);
      window = evo.zoomToPoint(window, mpos, in_w, in_h,
                      separationDimension.getX().doubleValue(),
                      separationDimension.getY().doubleValue());

      addHistory(window);
      int[] in = gi.gim.toArray(gi.gim.all);
      in = DispMethods.correctOrdering(gi.gim.jobO, in);
      createDispImage(in, false);
     }

   ep.epm.bm[4].setEnabled(hasZoom);
   setToNormal();
  }

 /**
  * Rejects windows narrower than two x_res or lower than two y_res without changing displayIndex;
  * otherwise it appends the window and makes it current.
  */
 public void addHistory(DBox window)
  {
   if  (window.getWidth().doubleValue() < 2*x_res || window.getHeight().doubleValue() < 2*y_res)
      return;
   zoomHistory.addElement(window);
   displayIndex = zoomHistory.size() - 1;
  }

 /**
  * Clamps displayIndex into the history range before reading; with an empty history the read
  * throws inside and null is returned.
  */
 public DBox getHistory()
  {
   try
    {
     if (displayIndex < 0)
       displayIndex = 0;
     if (displayIndex > zoomHistory.size() - 1)
       displayIndex = zoomHistory.size() - 1;
     return zoomHistory.elementAt(displayIndex);
    }
   catch (Exception ex)
    {
     return null;
    }
  }

 /**
  * The same cursor is set on both ep.center and ep.tool.
  */
 public void setCursor(boolean wait)
  {
   Cursor c = getCustomCursor(wait);
   ep.center.setCursor(c);
   ep.tool.setCursor(c);
  }

 public void setToNormal()
  {
   gp.setEnabled(true);
   setCursor(false);
  }

 /**
  * Wait mode disables the group panel and shows the wait cursor, and setToNormal reverses both;
  * calls are not counted, so one setToNormal ends any number of setToWait calls.
  */
 public void setToWait()
  {
   gp.setEnabled(false);
   setCursor(true);
  }

 /**
  * The normal cursor is the default arrow unless zoom mode (tgm[1]) is on; then it is the zoom-out
  * image while Ctrl is held and the zoom-in image otherwise, both with hotspot 7,7.
  */
 public Cursor getCustomCursor(boolean wait)
  {
   Cursor c = null;
   if (wait)
     c = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
   else
     {
      boolean zoomMode = ep.epm.tgm[1].getModelValue();
      if (!zoomMode)
        c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      else
       {
        if (gi.getCtrl())
          c = ep.getToolkit().createCustomCursor(ep.epm.c_zoomOut.getImage(), new Point(7,7), "Cursor");
        else
          c = ep.getToolkit().createCustomCursor(ep.epm.c_zoomIn.getImage(), new Point(7,7), "Cursor");
       }
     }
   return c;
  }

 /**
  * Returns the factor that fits a disp_w x disp_h image into maxX x maxY while keeping its aspect
  * ratio. An oversized image is fitted to the width, then to the height if still too tall: 1000 x
  * 500 into 800 x 600 gives 0.8. An image smaller in both sides is fitted by its longer side
  * first: 400 x 200 gives 2.0, and the height of 400 still fits.
  */
 public double findScale(int disp_w, int disp_h, int maxX, int maxY)
 {
   //det scale factor to move screen to so image fills one dimension
   //of display area

   double scale = 1.0;

   if (disp_w > maxX || disp_h > maxY)
     {
      //Das Bild ist groesser als die Anzeige-Flaeche
      scale = (double)maxX / (double)disp_w;

      if ((int) (disp_h * scale) > maxY)
        scale = (double) maxY / (double) disp_h;
     }
   else if (disp_w < maxX && disp_h < maxY)
     {
      if (disp_w > disp_h)
        //Nebeneinander
        {
         scale = (double)maxX / (double)disp_w;
         if ((int) (disp_h * scale) > maxY)
            scale = (double) maxY / (double) disp_h;
        }
      else  //Untereinander
        {
         scale = (double)maxY / (double)disp_h;
         if ((int) (disp_w * scale) > maxX)
            scale = (double) maxX / (double) disp_w;

        }
     }
   else
     {
      // One side is at its limit: the smaller ratio of the two sides keeps it there, so the other
      // side does not grow past its limit; equal in both keeps 1.0.
      if (disp_w < maxX )
        scale = Math.min((double)maxX / (double)disp_w, (double)maxY / (double)disp_h);
      else if (disp_h < maxY )
        scale = Math.min((double)maxY / (double)disp_h, (double)maxX / (double)disp_w);
     }

   return scale;
  }


 /**
  * Always fits the width first and falls back to the height, without the case split. Example: 400
  * x 500 into 800 x 600 gives 2.0, the height of 1000 is too tall, so the result is 1.2.
  */
 public double findNewScale(int disp_w, int disp_h, int maxX, int maxY)
  {
   double scale = 1.0;
   scale = (double)maxX / (double)disp_w;
   if ((int) (disp_h * scale) > maxY)
     scale = (double) maxY / (double) disp_h;
   return scale;
  }

 //Zeichnet alle illegalen Ueberlappungen sichtbarer Patches und gibt sie zurueck.
 public Vector checkIllegalOverlapping(Graphics2D g)
 {
   Vector overlay = null;
   GroupImagesModel gim = gi.gim;
   Vector over = new Vector();
   g.setColor(gp.FRAME_OVERLAP_COLOR);
   for (int i = 0; i < gim.all.size(); i++)
    {
     int n = gim.all.elementAt(i).intValue();
     //Sobald's ein patch ist.
     if (gim.isValidPatch(gim.jobO.p[n], n)
         && !gim.jobO.p[n].isHidden )
        {
         DBox var = gim.getPatchBounds(n, gim.jobO);

         overlay = testOverlap(n, var);
         if (overlay.size() > 0)
          {
           for (int q = 0; q < overlay.size(); q++)
            {
             DBox ill = (DBox)overlay.elementAt(q);
             IBox ib =  translateLenCoordsToViewPort(ill);
             over.addElement(ill);
             g.fillRect(ib.getX().intValue(), ib.getY().intValue(),
                        ib.getWidth().intValue(),  ib.getHeight().intValue());
            }
          }
        }
    }
   return over;
 }

 /**
  * Scans positions in gim.all and restarts at 0 each time a grouping succeeds, because grouping
  * changes the patch set. The loop ends only after a full pass in which no position groups, and it
  * returns true if any grouping happened.
  */
 public boolean autoGroupPatches(boolean doCheckCollision)
 {
   GroupImagesModel gim = gi.gim;
   int index = 0;
   boolean b = false;
   do
    {
     if (autoGroupPatchesB(index, doCheckCollision))
       {
        index = 0;
        b = true;
       }
     else
       index++;
    }
   while ( index < gim.all.size());
   return b;
 }

 /**
  * Cropped patches (cutCoord >= 0) are not grouped: position i itself returns false, and any
  * cropped overlap partner cancels the whole group. Otherwise i and its overlap partners are
  * passed to gi.doGroup.
  */
 private boolean autoGroupPatchesB(int i, boolean doCheckCollision)
 {
   GroupImagesModel gim = gi.gim;
   //Bei gecropten Patches kein doGroup
   if (gim.jobO.p[i].cutCoord >= 0)
     return false;
   int[] ov = findOverlappingForImage(i);
   boolean g = false;
   boolean error = false;
   if (ov != null)
    {
     Vector<Integer> o = new Vector<Integer>();
     o.addElement(new Integer(i));
     for (int n=0; n < ov.length; n++)
        {
          if (gim.jobO.p[ov[n]].cutCoord >= 0)
             error = true;
          else
            o.addElement(new Integer(ov[n]));
        }
     if (!error)
      {
       gi.doGroup(o, doCheckCollision);
       g = true;
      }
     else
       g = false;
  }
  return g;
 }


 /**
  * Returns the values testOverlap stored as each overlap's type, which are positions in gim.all of
  * the other patches. It returns null when the patch at position i is invalid, hidden or overlaps
  * nothing.
  */
 public int[] findOverlappingForImage(int i)
  {
   GroupImagesModel gim = gi.gim;
   int[] res = null;
   int n = gim.all.elementAt(i).intValue();
   if (gim.isValidPatch(gim.jobO.p[n], n)
       && !gim.jobO.p[n].isHidden)
     {
      DBox var = gim.getPatchBounds(n, gim.jobO);
      Vector<DBox> overlay = testOverlap(n, var);
      if (overlay.size() > 0)
        {
         res =  new int[overlay.size()];
         for (int q = 0; q < overlay.size(); q++)
           {
            DBox ill = overlay.elementAt(q);
            res[q] = ill.getType();
           }
        }
     }
    return res;
  }

 /**
  * Compares var with every other valid, non-hidden patch that has the same basename as patch a.
  * Each intersection is returned as a box tagged through setType with the other patch's position
  * in gim.all, not its patch number.
  */
 private Vector testOverlap(int a, DBox var)
  {
   Vector reslt = new Vector();
   DBox ba = var;
   GroupImagesModel gim = gi.gim;
   for (int i = 0; i < gim.all.size(); i++)
    {
     //Bei allen Bildern
     int n = gim.all.elementAt(i).intValue();
     if (a == n)
       continue;
     //Sobald's ein patch ist.
     if (gim.isValidPatch(gim.jobO.p[n], n)
         && gim.jobO.p[n].p_basename.equals(gim.jobO.p[a].p_basename)
         && !gim.jobO.p[n].isHidden)
       {
        DBox bb = gim.getPatchBounds(n, gim.jobO);
        double[] res = gp.dir.checkIfTwoBoxesOverlap(ba, bb);
        if (res != null)
          {
           DBox illegal_area = new DBox(res[2], res[3], Math.abs(res[4]), Math.abs(res[5]));
           illegal_area.setType(i);
           reslt.addElement(illegal_area);
          }
       }
    }
   return reslt;
  }
}

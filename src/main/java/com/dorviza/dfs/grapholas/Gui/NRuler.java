package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * Draws horizontal and vertical rulers beside a displayed image, with ticks and labels in mm or
 * inch, plus a mouse position marker. Document coordinates are in mm and scale is pixels per mm.
 */
public class NRuler {


  /**
   * Values for style; the default style 2 selects TRIANGLE.
   */
  public final int LINE = 0;
  public final int FILLEDTRIANGLE = 1;
  public final int TRIANGLE = 2;

  EnvironmentObject evo;

  Font rul = new Font("Helvetica", Font.PLAIN, 10);

  Point frame;
  Point logoOff; // offset for unit label

  Color bg; // background for drawing the ruler
  Point fr; // feathering ruler display to get tick marks out of the display area

  /**
   * Insets in pixels: [0] left and [1] right of the horizontal ruler, [2] bottom and [3] top of
   * the vertical ruler. Needs at least four entries.
   */
  int startOff[] = null; // offset for first drawing position on display corresponding to first pixel

  boolean micro = false;

  Point mouse = null;

  /**
   * Bounding boxes for current rulers
   */
  IBox ruler_h, ruler_v;
  /**
   * Imagedimension as box
   */
  IBox idim;

  /**
   * Fonthight
   */
  int fh = 0;
  /**
   * Length of ticks
   */
  int minorH = 4, mediumH = 7, majorH = 10;
  /**
   * Different tick sizes
   */
  double majorTick, mediumTick, minorTick, decade;

  /**
   * Mouse tracking presentation style
   */
  int style = 2;
  Color mfg = Color.red;

  FontMetrics fm;

  /**
   * Displayed image (displayed part of document)
   */
  DBox imageBox;


  boolean bottom = false; // horizontal axis on bottom

  Point rulerDim; // Dimension for drawing ruler

  /**
   * Digit precision
   */
  double lim = 0.00000001;


  public NRuler(EnvironmentObject evo, Point frame, IBox dim, Point logoOff, Color bg, Point fr, Point rulerDim) {

    this.evo = evo;
    this.frame = frame;
    this.idim = dim;
    this.logoOff = logoOff;
    this.bg = bg;
    this.fr = fr;
    this.rulerDim = rulerDim;

    startOff = new int[4];

  }

  /**
   * Pixel size of a ruler strip; metric labels need less room than inch labels.
   */
  public static Point getDimension(boolean mm) {
    if (mm) { // width and height of ruler in pixel
      return new Point(35, 20);
    } else {
      return new Point(54, 23);
    }
  }


  /**
   * Find major tick distance for metric
   *
   * @param minTick
   * @param scale
   * @return tick steps
   */
  private double setMMTicks(int minTick, double scale) {

    // Actual size (mm)
    double dispW = imageBox.getWidth();

    // decade becomes the power of ten below the visible width, e.g. 250 mm gives 100, capped at
    // 1000.
    double step = 0;

    // Find matching decade
    if (dispW < 0.1) {
      decade = 0.01;
    } else if (dispW < 1) {
      decade = 0.1;
    } else if (dispW < 10) {
      decade = 1;
    } else if (dispW < 100) {
      decade = 10;
    } else if (dispW < 1000) {
      decade = 100;
    } else {
      decade = 1000;
    }

    // Find printed length of maxX label
    int len = fm.stringWidth("" + imageBox.getMaxX());
    // Adds a 40 % margin to the label width, e.g. 50 px becomes 70 px.
    len = (len * 14) / 10;

    // Optimize display decade
    double tmp = decade;
    int prefDec = 10 * minTick;
    // Example: decade 100 at 2 pix/mm is 200 px. With minTick 6 the limit is 90 px, so 50 (100 px)
    // and then 20 (40 px) are tried. Reduction stops at decade / 5.
    int resDecPix = (int) (tmp * scale + .5);    // Tick range in pixel due to decade
    // If distance between 2 ticks larger 10 x 1.5 minTick --> reduce decade
    if (resDecPix > (prefDec * 15) / 10) {
      tmp = decade / 2.0;
      resDecPix = (int) (tmp * scale + .5);    // Tick range in pixel due to decade

      // If distance between 2 ticks larger 10 x 1.5 minTick --> reduce decade
      if (resDecPix > (prefDec * 15) / 10) {
        tmp = decade / 5.0;
        resDecPix = (int) (tmp * scale + .5);    // Tick range in pixel due to decade
      }
    }

    // decade is now the major tick spacing in mm.
    decade = tmp;
    int mmmin = (int) (decade * scale + .5);     // Tick range in pixel due to decade

    // Doubling when the widened label is wider than the major spacing keeps labels from
    // overlapping. In the example a 70 px label against 40 px makes the spacing 40 mm.
    if (len > mmmin) decade *= 2;
    // Set tick parameters for display
    step = setMT(dispW, scale, minTick);
    // check for decimal labels
    micro = decade < 1.0;

    return step;
  }

  /**
   * Picks the minor tick as decade / 10, / 5 or / 2, taking the first that is at least minTick
   * pixels apart. Sets majorTick to decade and returns the minor spacing as the drawing step. With
   * decade 40 at 2 pix/mm this gives minor 4 mm (8 px), medium 8 and major 40.
   */
  private double setMT(double dispW, double scale, int minTick) {

    // Get decade below numerical decade
    double decpix = decade / 10;
    int pix = (int) (decpix * scale + .5);

    mediumTick = 2 * decpix;

    // If distance between 2 ticks smaller minimum range --> try further increase decade
    if (pix < minTick) {
      decpix = decade / 5;
      pix = (int) (decpix * scale + .5);

      mediumTick = 2 * decpix;

      // If difs smaller minimum range --> try further increase decade
      if (pix < minTick) {
        decpix = decade / 2;
        pix = (int) (decpix * scale + .5);

        mediumTick = decpix;
      }
    }

    majorTick = decade;
    minorTick = decpix;

    return minorTick;
  }

  /**
   * Inch counterpart of setMT: decade is in inches and minor ticks try decade / 16, / 8, / 4 and /
   * 2. The factor 25.4 turns inches into mm because scale is pixels per mm.
   */
  private double setIT(double dispW, double scale, int minTick) {

    // Get decade below numerical decade
    double decpix = decade / 16.0;
    int pix = (int) (decpix * scale * 25.4 + .5);

    mediumTick = 8 * decpix;

    // If distance between 2 ticks smaller minimum range --> try further increase decade
    if (pix < minTick) {
      decpix = decade / 8;
      pix = (int) (decpix * scale * 25.4 + .5);
      mediumTick = 4 * decpix;

      // If distance between 2 ticks smaller minimum range --> try further increase decade
      if (pix < minTick) {
        decpix = decade / 4;
        pix = (int) (decpix * scale * 25.4 + .5);
        mediumTick = 2 * decpix;
      }

      // If distance between 2 ticks smaller minimum range --> try further increase decade
      if (pix < minTick) {
        decpix = decade / 2;
        pix = (int) (decpix * scale * 25.4 + .5);
        mediumTick = 1 * decpix;
      }
    }

    // All tick spacings leave here in mm, so the drawing code does not depend on the unit.
    minorTick = decpix * 25.4;
    majorTick = decade * 25.4;
    mediumTick *= 25.4;

    return minorTick;
  }

  /**
   * Find major tick distance for inches
   *
   * @param minTick
   * @param scale
   * @return tick steps
   */
  private double setInchTicks(int minTick, double scale) {

    // Actual size (mm)
    double dispW = imageBox.getWidth();

    double step = 0;

    // id is the visible width in inches; the table maps it to a major spacing in inches, e.g. 10
    // in gives 5.
    double id = dispW / 25.4;
    // set display increment to basis 2 (except for > 10)
    if (id < .01) {
      decade = .00125;
    } else if (id < .0125) {
      decade = .0015625;
    } else if (id < .025) {
      decade = .003125;
    } else if (id < .1) {
      decade = .0125;
    } else if (id < .125) {
      decade = .015625;
    } else if (id < .25) {
      decade = .03125;
    } else if (id < 1) {
      decade = .125;
    } else if (id < 4) {
      decade = .5;
    } else if (id < 8) {
      decade = 1;
    } else if (id < 10) {
      decade = 1.25;
    } else if (id < 40) {
      decade = 5;
    } else if (id < 80.0) {
      decade = 10;
    } else if (id < 100.0) {
      decade = 12.5;
    } else {
      decade = 40;
    }

    // Find printed length of maxX label
    int len = fm.stringWidth("" + imageBox.getMaxX());
    len = (len * 14) / 10;

    // Optimize display decade
    double tmp = decade;
    int prefDec = 16 * minTick;
    // Example: decade 5 in at 2 pix/mm is 254 px against a limit of 144 px, so 2.5 in (127 px) is
    // used.
    int resDecPix = (int) (tmp * scale * 25.4 + .5);    // Tick range in pixel due to decade
    // If distance between 2 ticks larger 16 x 1.5 minTick --> reduce decade
    if (resDecPix > (prefDec * 15) / 10) {
      tmp = decade / 2.0;
      resDecPix = (int) (tmp * scale * 25.4 + .5);    // Tick range in pixel due to decade

      // If distance between 2 ticks larger 16 x 1.5 minTick --> reduce decade
      if (resDecPix > (prefDec * 15) / 10) {
        tmp = decade / 4.0;
        resDecPix = (int) (tmp * scale * 25.4 + .5);    // Tick range in pixel due to decade

        // If distance between 2 ticks larger 16 x 1.5 minTick --> reduce decade
        if (resDecPix > (prefDec * 15) / 10) {
          tmp = decade / 8.0;
          resDecPix = (int) (tmp * scale * 25.4 + .5);    // Tick range in pixel due to decade
        }
      }
    }

    decade = tmp;

    int mmmin = (int) (decade * scale * 25.4 + .5);     // Tick range in pixel due to decade

    if (len > mmmin) decade *= 2;
    // Set tick parameters for display
    step = setIT(dispW, scale, minTick);
    // check for fractional labels
    if (decade < 20.0) micro = true;

    return step;

  }

  /**
   * Find major tick distance
   *
   * @param mm
   * @param scale
   * @return tick step
   */
  private double findDecades(boolean mm, double scale) {

    // Minimum pixels between ticks
    int minorTick = 6;

    double step = 0.0;

    if (mm) {
      // Both branches set decade, majorTick, mediumTick and minorTick as a side effect, and they
      // need imageBox and fm to be set first.
      step = setMMTicks(minorTick, scale);
    } else {
      step = setInchTicks(minorTick, scale);
    }

    return step;
  }

  /**
   * Check if x is a tick.
   *
   * @param x
   * @param tic TickSpacing
   * @return
   */
  private boolean isTick(double x, double tic) {
    // Distance of x / tic from the nearest integer. Example: x 29.9999999999, tic 10 gives t
    // 2.99999999999; r folds to about 1e-11, which is below lim, so x counts as the tick at 30.
    double t = x / tic;
    double r = t - (int) t;

    if (r > 0.5) r -= 1.0;
    r = Math.abs(r);

    return r < lim;
  }

  /**
   * Return ruler display string
   *
   * @param val Coordinate value
   * @param mm  In metric units if true otherwise Inch
   * @return
   */
  private String getDisplayString(double val, boolean mm) {
    String disp = "";
    if (mm) {
      if (!micro) {
        // Metric labels are truncated to whole mm unless micro asks for two decimals.
        disp = Converter.formatInt((int) Math.round(val), 6);
      } else {
        disp = Converter.formatDouble(val, 8, 2);
      }
    } else {
      // Callers pass inches for inch rulers; the value goes back to mm because mmToInch takes mm.
      disp = EnvironmentObject.mmToInch(val * 25.4);
    }
    return disp;

  }

  /**
   * Index i of each table is the label for i / N inch, where N is the table length.
   */
  public String sixth[] = {"", "1/16", "1/8", "3/16", "1/4", "5/16", "3/8", "7/16", "1/2", "9/16", "5/8",
    "11/16", "3/4", "13/16", "7/8", "15/16"};
  public String threetwoth[] = {"", "1/32", "1/16", "3/32", "1/8", "5/32", "3/16", "7/32",
    "1/4", "9/32", "5/16", "11/32", "3/8", "13/32", "7/16", "15/32",
    "1/2", "17/32", "9/16", "19/32", "5/8", "21/32", "11/16", "23/32",
    "3/4", "25/32", "13/16", "27/32", "7/8", "29/32", "15/16", "31/32"};
  public String sixfourth[] = {"", "1/64", "2/64", "3/64", "4/64", "5/64", "6/64", "7/64",
    "8/64", "9/64", "10/64", "11/64", "12/64", "13/64", "14/64", "15/64",
    "16/64", "17/64", "18/64", "19/64", "20/64", "21/64", "22/64", "23/64",
    "24/64", "25/64", "26/64", "27/64", "28/64", "29/64", "30/64", "31/64",
    "32/64", "33/64", "34/64", "35/64", "36/64", "37/64", "38/64", "39/64",
    "40/64", "41/64", "42/64", "43/64", "44/64", "45/64", "46/64", "47/64",
    "48/64", "49/64", "50/64", "51/64", "52/64", "53/64", "54/64", "55/64",
    "56/64", "57/64", "58/64", "59/64", "60/64", "61/64", "62/64", "63/64"};
  public String onetwenty8[] = {"", "1/128", "1/64", "3/128", "1/32", "5/128", "3/64", "7/128",
    "1/16", "9/128", "5/64", "11/128", "3/32", "13/128", "7/64", "15/128",
    "1/8", "17/128", "9/64", "19/128", "5/32", "21/128", "11/64", "23/128",
    "3/16", "25/128", "13/64", "27/128", "7/32", "29/128", "15/64", "31/128",
    "1/4", "33/128", "16/64", "35/128", "9/32", "37/128", "19/64", "39/128",
    "5/16", "41/128", "21/64", "43/128", "11/32", "45/128", "23/64", "47/128",
    "3/8", "49/128", "25/64", "51/128", "13/32", "53/128", "27/64", "55/128",
    "7/16", "57/128", "29/64", "59/128", "15/32", "61/128", "31/64", "63/128",
    "1/2", "65/128", "33/64", "67/128", "17/32", "69/128", "35/64", "71/128",
    "9/16", "73/128", "37/64", "75/128", "19/32", "77/128", "39/64", "79/128",
    "5/8", "81/128", "41/64", "83/128", "21/32", "85/128", "43/64", "87/128",
    "11/16", "89/128", "45/64", "91/128", "23/32", "93/128", "47/64", "95/128",
    "3/4", "97/128", "49/64", "99/128", "25/32", "101/128", "51/64", "103/128",
    "13/16", "105/128", "53/64", "107/128", "27/32", "109/128", "55/64", "111/128",
    "7/8", "113/128", "57/64", "115/128", "29/32", "117/128", "59/64", "119/128",
    "15/16", "121/128", "61/64", "123/128", "31/32", "125/128", "63/64", "127/128"};
  public String two56[] = {"", "1/256", "1/128", "3/256", "1/64", "5/256", "3/128", "7/256",
    "1/32", "9/256", "5/128", "11/256", "3/64", "13/256", "7/128", "15/256",
    "1/16", "17/256", "9/128", "19/256", "5/64", "21/256", "11/128",
    "23/256", "3/32", "25/256", "13/128", "27/256", "7/64", "29/256",
    "15/128", "31/256", "1/8", "33/256", "17/128", "35/256", "9/64",
    "37/256", "19/128", "39/256", "5/32", "41/256", "21/128", "43/256",
    "11/64", "45/256", "23/128", "47/256", "3/16", "49/256", "25/128",
    "51/256", "13/64", "53/256", "27/128", "55/256", "7/32", "57/256",
    "29/128", "59/256", "15/64", "61/256", "31/128", "63/256", "1/4",
    "65/256", "33/128", "67/256", "17/64", "69/256", "35/128", "71/256",
    "9/32", "73/256", "37/128", "75/256", "19/64", "77/256", "39/128",
    "79/256", "5/16", "81/256", "41/128", "83/256", "21/64", "85/256",
    "43/128", "87/256", "11/32", "89/256", "45/128", "91/256", "23/64",
    "93/256", "47/128", "95/256", "3/8", "97/256", "49/128", "99/256",
    "25/64", "101/256", "51/128", "103/256", "13/32", "105/256", "53/128",
    "107/256", "27/64", "109/256", "55/128", "111/256", "7/16", "113/256",
    "57/128", "115/256", "29/64", "117/256", "59/128", "119/256", "15/32",
    "121/256", "61/128", "123/256", "31/64", "125/256", "63/128", "127/256",
    "1/2", "129/256", "65/128", "131/256", "33/64", "133/256", "67/128",
    "135/256", "17/32", "137/256", "69/128", "139/256", "35/64", "141/256",
    "71/128", "143/256", "9/16", "145/256", "73/128", "147/256", "37/64",
    "149/256", "75/128", "151/256", "19/32", "153/256", "77/128", "155/256",
    "39/64", "157/256", "79/128", "159/256", "5/8", "161/256", "81/128",
    "163/256", "41/64", "165/256", "83/128", "167/256", "21/32", "169/256",
    "85/128", "171/256", "43/64", "173/256", "87/128", "175/256", "11/16",
    "177/256", "89/128", "179/256", "45/64", "181/256", "91/128", "183/256",
    "23/32", "185/256", "93/128", "187/256", "47/64", "189/256", "95/128",
    "191/256", "3/4", "193/256", "97/128", "195/256", "49/64", "197/256",
    "99/128", "199/256", "25/32", "201/256", "101/128", "203/256", "51/64",
    "205/256", "103/128", "207/256", "13/16", "209/256", "105/128", "211/256",
    "53/64", "213/256", "107/128", "215/256", "27/32", "217/256", "109/128",
    "219/256", "55/64", "221/256", "111/128", "223/256", "7/8", "225/256",
    "113/128", "227/256", "57/64", "229/256", "115/128", "231/256",
    "29/32", "233/256", "117/128", "235/256", "59/64", "237/256", "119/128",
    "239/256", "15/16", "241/256", "121/128", "243/256", "61/64", "245/256",
    "123/128", "247/256", "31/32", "249/256", "125/128", "251/256", "63/64",
    "253/256", "127/128", "255/256"};

  /**
   * Draw horizontal ruler.
   *
   * @param g              ;
   * @param fm
   * @param image          Cropped image
   * @param fh             Fonthight
   * @param step           in mm
   * @param mm             true ruler is metric, false ruler is inch.
   * @param scale          in pix/mm
   * @param bottomRulerPos if true horizontal ruler is on bottom, otherwise on top
   */
  private void drawhorRuler(Graphics g, FontMetrics fm, DBox image, int fh, double step, boolean mm, double scale, boolean bottomRulerPos) {

    g.setColor(Color.black);

    // NRuler Y-position including feather
    int ys = (int) ruler_h.getMaxY();
    // Tick baseline: the bottom edge for a top ruler, where ticks grow upward, and the top edge
    // for a bottom ruler, where ticks grow downward.
    if (bottomRulerPos) { // switch to bottom rulers
      ys = (int) ruler_h.getY();
    }
    int yh = 0;

    String disp = "";

    int maxX, xmax;
    // set max x (only if active)
    maxX = (int) (ruler_h.getMaxX());
    // set maximum drawable position for ruler
    xmax = (int) ruler_h.getMaxX() - startOff[1];

    // Set start of first label
    double startx = image.getX(); // coordinate of first drawn item
    // Snap back to tick spacing
    int st = (int) (startx / step + .5);
    // Snaps to the nearest multiple of step, then moves forward if that lies before the visible
    // start. Example: start 12.3 and step 5 give 2.46, rounded to 2; 10 < 12.3, so the start is
    // 15.
    startx = st * step;
    // If no tick for start --> increase
    if (startx < image.getX()) startx += step;

    for (double x = startx; x <= image.getMaxX(); x += step) {

      // Set graphics position including feather
      int px = (int) ruler_h.getX() + startOff[0] + (int) ((x - image.getX()) * scale + .5);

      // px maps mm to pixels from the ruler's left edge plus inset; drawing stops at the ruler end
      // or at the right inset.
      if (px > maxX) break;
      if (px > xmax) break;
      if (isTick(x, majorTick)) {
        yh = majorH;

        double val = x;
        if (!mm) val = val / 25.4;
        disp = getDisplayString(val, mm);

        // Get length of string
        int xw = fm.stringWidth(disp);

        // Align in center
        int txp = px - xw / 2;
        // Clamps a centered label so it ends no further right than the ruler end plus feather.
        if ((txp + xw) > (ruler_h.getMaxX() + fr.x)) txp = ((int) ruler_h.getMaxX() - xw) + fr.x;

        // Labels sit above the major tick on top rulers and below it on bottom rulers.
        if (!bottomRulerPos)
          g.drawString(disp, txp, ys - majorH - 1);
        else
          g.drawString(disp, txp, ys + majorH - 1 + fh);

      } else if (isTick(x, mediumTick)) {
        yh = mediumH;
      } else {
        yh = minorH;
      }
      if (!bottomRulerPos) {     // top rulers
        g.drawLine(px, ys, px, ys - yh);
      } else {
        g.drawLine(px, ys, px, ys + yh);
      }
    }
  }

  /**
   * @param g     ;
   * @param fm
   * @param image Image part of visible document
   * @param fh    FontHeight
   * @param step  in mm
   * @param mm    metric ruler if true, inch otherwise
   * @param scale in Pixel/mm
   */
  private void drawvertRuler(Graphics g, FontMetrics fm, DBox image, int fh, double step, boolean mm, double scale) {

    // Set default text color
    g.setColor(Color.black);

    // NRuler line position including feather
    int xs = (int) ruler_v.getMaxX();

    int xh = 0;

    // Set maximum drawable position for ruler
    int maxy = (int) ruler_v.getY() + startOff[3];

    // displayString
    String disp = "";

    // Set start of first label
    double starty = image.getY(); // coordinate of first drawn item

    // Snap back to tick spacing
    int st = (int) (starty / step + .5);
    starty = st * step;

    // If no tick for start --> increase
    if (starty < image.getY()) starty += step;

    // Draw vertical tick marks
    for (double y = starty; y <= image.getMaxY(); y += step) {

      // Set graphics position including feather
      int py = (int) ruler_v.getMaxY() - startOff[2] - (int) ((y - image.getY()) * scale + .5);

      if (isTick(y, majorTick)) {
        xh = majorH;
      } else if (isTick(y, mediumTick)) {
        xh = mediumH;
      } else {
        xh = minorH;
      }
      // py decreases as y grows, so the loop stops once a tick would lie above the ruler top or
      // inside the top inset.
      if (py < ruler_v.getY()) break;
      if (py < maxy) break;

      g.drawLine(xs, py, xs - xh, py);
    }

    // Reset to identity transform and draw vertical labels
    Graphics2D g2d = (Graphics2D) g;
    // Labels are drawn with an identity transform and the previous transform is restored
    // afterwards; the ticks above use the caller's transform.
    AffineTransform ot = g2d.getTransform();
    AffineTransform at = new AffineTransform();
    g2d.setTransform(at);

    // Draw vertical labels
    for (double y = starty; y <= image.getMaxY(); y += step) {

      // Set graphics position including feather
      int py = (int) ruler_v.getMaxY() - startOff[2] - (int) ((y - image.getY()) * scale + .5);

      if (isTick(y, majorTick)) {

        double val = y;
        if (!mm) val = val / 25.4;

        disp = getDisplayString(val, mm);

        // Get length of string
        int xw = fm.stringWidth(disp) + 1;

        // Align center vertically
        int typ = py + fh / 2;
        if (py < 0) break;
        if (py < maxy) break;

        // Write text at side
        g2d.drawString(disp, xs - majorH - xw, typ);
      }
    }

    // restore transform
    g2d.setTransform(ot);
  }

  /**
   * Draw NRuler
   *
   * @param g
   * @param image Visible image coordinate in mm.
   * @param scale
   */
  public void drawRuler(Graphics g, DBox image, double scale) {
    // store current position
    imageBox = image;

    // imageBox is stored first because tick selection reads its width and maxX.
    if (showHorizontalAxis) {
      drawRuler(g, image, frame, idim, scale, true);
    }

    if (showVerticalAxis) {
      drawRuler(g, image, frame, idim, scale, false);
    }

  }


  public boolean showHorizontalAxis = true;
  public boolean showVerticalAxis = true;

  /**
   * @param g
   * @param image  Displayed image part
   * @param off    Start point (upper left) on screen
   * @param idim   ImageDimensions in pix
   * @param scale
   * @param isHor  true for horizontal, otherwise vertical
   */
  private void drawRuler(Graphics g, DBox image, Point off, IBox idim, double scale, boolean isHor) {

    // fm must be set before findDecades, which measures the label width with it.
    fm = g.getFontMetrics(rul);

    int fh = fm.getHeight() - 3;
    g.setFont(rul);

    // Fonthight
    this.fh = fh;

    // Any unit other than mm, in any letter case, gives an inch ruler.
    boolean mm = evo.def.unit.equalsIgnoreCase("mm");

    // Get tick spacing at decimal
    double step = findDecades(mm, scale);

    if (step <= 0.0) return; // no ruler for values less 0.

    g.setColor(bg);

    if (isHor) {

      if (!bottom) { // top rulers
        // The outer size box including feather only supplies the y position; ruler_h itself spans
        // exactly the image width from off.x.
        IBox size = new IBox(off.x - fr.x, off.y - rulerDim.y - fr.y, idim.getWidth() + (2 * fr.x), rulerDim.y);
        ruler_h = new IBox(off.x, size.getY(), idim.getWidth(), rulerDim.y);
        drawhorRuler(g, fm, image, fh, step, mm, scale, bottom);
      } else { // bottom rulers
        IBox size = new IBox(off.x - fr.x, idim.getMaxY() + fr.y, idim.getWidth() + (2 * fr.x), rulerDim.y);
        ruler_h = new IBox(off.x, size.getY(), idim.getWidth(), rulerDim.y);
        drawhorRuler(g, fm, image, fh, step, mm, scale, bottom);
      }

    } else {

      IBox size = new IBox(off.x - fr.x - rulerDim.x, off.y - fr.y, rulerDim.x, idim.getHeight() + (2 * fr.y));
      // ruler_v sits rulerDim.x left of off.x minus feather and spans the image height.
      ruler_v = new IBox(size.getX(), off.y, rulerDim.x, idim.getHeight());
      drawvertRuler(g, fm, image, fh, step, mm, scale);
    }

    // Draw unit
    if (showHorizontalAxis) {
      // The unit is drawn whenever the horizontal axis is shown, on every call of this method, so
      // once per drawn axis.
      if (!bottom) { // top rulers
        g.drawString(evo.def.unit, off.x - logoOff.x, off.y - logoOff.y);
      } else {
        g.drawString(evo.def.unit, off.x - logoOff.x, idim.getMaxY() + logoOff.y + fh);
      }
    }
  }

  public void setMousePosition(Graphics g, Point p) {
    setMousePosition(g, p, showHorizontalAxis, showVerticalAxis);
  }

  public void setMousePosition(Graphics g, Point p, boolean hor, boolean vert) {
    // Any exception is caught and ends the marker drawing silently. This includes a ruler box
    // still null when its axis is requested before the first draw.
    try {

      // The 3000 pixel bounds apply until a ruler has been drawn.
      int xmin = 0, xmax = 3000;
      if (ruler_h != null) {
        xmin = (int) ruler_h.getX() + startOff[0];
        xmax = (int) ruler_h.getMaxX() - startOff[1];
      }
      int ymin = 0, ymax = 3000;
      if (ruler_v != null) {
        ymin = (int) ruler_v.getY() + startOff[3];
        ymax = (int) ruler_v.getMaxY() - startOff[2];
      }

      // The marker shows only when p lies inside the ruler range of every requested axis; mouse
      // keeps the last shown position.
      boolean show = true;
      if (hor) {
        show &= (p.x >= xmin && p.x <= xmax);
      }
      if (vert) {
        show &= (p.y >= ymin && p.y <= ymax);
      }

      if (show) {
        mouse = p;
        g.setColor(mfg);

        if (style == LINE) {

          if (hor) {
            g.drawLine(p.x, (int) ruler_h.getY() + fh, p.x, (int) ruler_h.getMaxY());
          }
          if (vert) {
            g.drawLine((int) ruler_v.getMaxX() - fh, p.y, (int) ruler_v.getMaxX(), p.y);
          }

        } else if (style == FILLEDTRIANGLE || style == TRIANGLE) {

          // Triangles are 2 * b = 6 px wide at the base.
          int b = 3;
          int xpoints[] = new int[3];
          int ypoints[] = new int[3];
          int npoints = 3;

          if (hor) {
            // horizontal triangle
            xpoints[0] = p.x - b;
            if (!bottom)
              ypoints[0] = (int) ruler_h.getMaxY() - majorH - fh;
            else
              ypoints[0] = (int) ruler_h.getY() + majorH + fh;

            xpoints[1] = p.x;
            ypoints[1] = (int) ruler_h.getY() + fh;

            xpoints[2] = p.x + b;
            ypoints[2] = ypoints[0];

            if (style == FILLEDTRIANGLE)
              g.fillPolygon(xpoints, ypoints, npoints);
            else
              g.drawPolygon(xpoints, ypoints, npoints);
          }

          if (vert) {
            // vertical
            xpoints[0] = (int) ruler_v.getMaxX() - majorH - fh;
            ypoints[0] = p.y + b;

            xpoints[1] = xpoints[0] + fh - 1;
            ypoints[1] = p.y;

            xpoints[2] = xpoints[0];
            ypoints[2] = p.y - b;

            if (style == FILLEDTRIANGLE)
              g.fillPolygon(xpoints, ypoints, npoints);
            else
              g.drawPolygon(xpoints, ypoints, npoints);
          }
        }
      }
    } catch (Exception e) {

    }
  }

  public void setHOrientation(boolean b) {
    bottom = b;
  }

  public void setStyle(int s) {
    style = s;
  }

  public void setMouseColor(Color c) {
    mfg = c;
  }

  /**
   * The array is stored as given; the drawing and mouse code read four entries from it.
   */
  public void setStartOffsets(int[] dfr) {
    startOff = dfr;
  }

}

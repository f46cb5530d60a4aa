/*
 * Builds a table of whether each print pattern repeats without a seam, and how many lines it
 * gives, for one drum circumference and encoder resolution. Rows index the pattern arrays b, c, d,
 * e and f (16 entries), and columns index divider (17 entries). All values come from getDPI, which
 * by default is 360000 * 25.4 / 450 = 20320.
 */
package com.dorviza.dfs.grapholas.Calculator;

// Klasse Seamless-Konstanten

public class SeamlessConst
{

  public int b[] =
  { 225, 45, 75, 135, 15, 225, 75, 45, 30, 75, 9, 135, 15, 36, 27, 6 };
  public int c[] =
  { 300, 60, 100, 180, 20, 300, 100, 60, 40, 100, 12, 180, 20, 48, 36, 8 };
  public int d[] =
  { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  public int e[] =
  { 8, 2, 4, 8, 1, 16, 6, 4, 3, 8, 1, 16, 2, 5, 4, 1 };
  public int f[] =
  { 1875, 1500, 1250, 1125, 1000, 1875, 2500, 750, 2000, 625, 600, 1125, 500,
      480, 450, 400 };
  public int divider[] =
  { 30, 25, 24, 20, 18, 16, 15, 12, 10, 9, 8, 6, 5, 4, 3, 2, 1 };
  public int a[];
  double perimeter = 450; // [mm]
  int encoderPixel = 360000;
  int notForSamba = 11;

  // Konstruktor mit default-Werten
  public SeamlessConst()
  {
    this(450, 360000);
  }

  // Konstruktor
  public SeamlessConst(double peri, int encoder)
  {
    a = new int[b.length];
    for (int n = 0; n < a.length; n++)
    {
      double tmp = b[n] * b[n] + c[n] * c[n];
      // Rounds 4000 / sqrt(b^2 + c^2) * e; for row 0 that is sqrt(225^2 + 300^2) = 375, and 4000 /
      // 375 * 8 = 85.3, so 85.
      a[n] = (int) (4000. / Math.sqrt(tmp) * e[n] + 0.5);
    }
  }

  public void setCircumference(double circ)
  {
    perimeter = circ;
  }

  public void setEncoderRes(int res)
  {
    encoderPixel = res;
  }

  public int getMinSamba(int column)
  {
    double resolution = getResolution(column);
    // Column 1 gives a resolution of 20320 / 25 = 812.8, and 127000 / 812.8 - 20 = 136.25, so 136;
    // negative results are clamped to 0.
    int tmp = (int) (127.e3 / resolution - 20. + 0.5);
    if (tmp < 0)
      tmp = 0;
    return tmp;
  }

  public tableElement getTableElement(int column, int row)
  {
    int pixels = getPixels(column);
    // Seamless when the encoder pixels per column divide evenly by f: column 5 gives 360000 / 16 =
    // 22500, and 22500 % 1875 = 0 for row 0.
    int rest = pixels % f[row];
    tableElement te = new tableElement();
    te.seamless = rest == 0;
    te.lineCount = getLinecount(column, row);
    return te;
  }

  public double getResolution(int column)
  {
    double dpi = getDPI();
    double divisor = divider[column];

    return dpi / divisor;
  }

  // Methoden
  // private

  private int getPixels(int column)
  {
    return encoderPixel / divider[column];
  }

  private int getLinecount(int column, int row)
  {

    double resolution = getResolution(column);
    // With d all zero this is resolution * e / sqrt(b^2 + c^2); column 5, row 0 gives 1270 * 8 /
    // 375 = 27.09, so 27.
    return (int) (0.5 + resolution
        * Math.sqrt(d[row] * d[row] + e[row]
            * e[row]) / Math.sqrt(b[row] * b[row] + c[row]
        * c[row]));

  }

  private int getDPI()
  {
    // Truncated to an int before getResolution divides it.
    return (int) (encoderPixel * 25.4 / perimeter);
  }

  // innere Klasse

  class tableElement
  {
    int lineCount;
    boolean seamless;
  }

}

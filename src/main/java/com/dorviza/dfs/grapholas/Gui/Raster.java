/*
 * Holds one screen entry: a colour index, a dot mode, a raster file name, a value range and an
 * advance, plus a derived enabled flag. The first three fields are also read and written as table
 * columns 0 to 2.
 */
package com.dorviza.dfs.grapholas.Gui;

public class Raster implements Cloneable {

  public static final int DOT = 0;
  public static final int PATTERN = 1;
  public static final int BLACK = 2;
  public static final int WHITE = 3;

  public int colorIndex;
  public int dotMode;
  public String dot;// rasterfile
  public int rangeStart;
  public int rangeEnd;
  public double advance;
  private boolean isEnabled;

  public Raster(double adv)
  {
    this(adv, -1, BLACK, "");
  }

  public Raster(double adv, int col)
  {
    this(adv, col, BLACK, "");
  }

  public Raster(double adv, int col, int mode)
  {
    this(adv, col, mode, "");
  }

  public Raster(double adv, int col, int mode, String dot)
  {
    this.colorIndex = col;
    this.advance = adv;
    this.dotMode = mode;
    this.dot = dot;
    this.rangeStart = 0;
    // Default range is 0 to 240; callers wanting the full byte range set rangeEnd afterwards.
    this.rangeEnd = 240;
  }

  public Raster clone() throws CloneNotSupportedException
  {
    return (Raster) super.clone();
  }

  public void setEnabled(boolean b)
  {
    // Enabled only when requested, the mode is DOT or PATTERN and the file name has more than one
    // character; new Raster(1.0) has mode BLACK and an empty name, so setEnabled(true) leaves it
    // disabled.
    this.isEnabled = b
            & (dotMode == PATTERN || dotMode == DOT)
            & (dot != null && dot.length() > 1);
  }

  public boolean isEnabled()
  {
    return isEnabled;
  }

  public String toString()
  {
    // Only the colour index is shown, which is the text the master combo box displays.
    return new Integer(colorIndex).toString();
  }

  public void setElementAtCol( Object value, int col )
  {
    if (col == 0) {
      colorIndex = new Integer(value.toString()).intValue();
    }
    else if (col == 1) {
      System.out.println("Raster.setElementAtCol() value=" + value);
      try {
        dotMode = new Integer(value.toString()).intValue();
      }
      catch (Exception ex) {
      }
    }
    // col == 2
    else {
      dot = value.toString();
      System.out.println("Raster.setElementAtCol() dot-filename=" + dot);
    }

  }

  public Object getElementAtCol( int col )
  {
    if (col == 0) {
      return new Integer(colorIndex);
    }
    else if (col == 1) {
      return new Integer(dotMode);
    }
    else {
      return new String(dot);
    }
  }
}
